/*
 * A mutable record for one parsed statistics entry: an Integer id plus six string fields filled
 * from child element text.
 */
package net.gallatia.anumbers3;

public class StatData {

    /**
     * Stays null until setId; the XML handler fills it from the record's id attribute.
     */
    private Integer id;
    private String ballno;
    private String open;
    private String unopen;
    private String hotopen;
    private String hotunopen;
    private String digit;

    /**
     * Package-private constructor; every field starts null and is filled through setters, and the
     * string setters are package-private as well.
     */
    StatData() {}

    public Integer getId() {
        return id;
    }
    public void setId(Integer id) {
        this.id = id;
    }

    String getBallno() {
        return ballno;
    }
    void setBallno(String ballno) {
        this.ballno = ballno;
    }

    String getOpen() {
        return open;
    }
    void setOpen(String open) {
        this.open = open;
    }

    String getUnopen() {
        return unopen;
    }
    void setUnopen(String unopen) {
        this.unopen = unopen;
    }

    String getHotopen() {
        return hotopen;
    }
    void setHotopen(String hotopen) {
        this.hotopen = hotopen;
    }

    String getHotunopen() {
        return hotunopen;
    }
    void setHotunopen(String hotunopen) {
        this.hotunopen = hotunopen;
    }

    String getDigit() {
        return digit;
    }
    void setDigit(String digit) {
        this.digit = digit;
    }

    /**
     * Lists digit right after id, not in declaration order; any unset field prints as null.
     */
    @Override
    public String toString() {
        return "StatData{" +
                "id=" + id +
                ", digit='" + digit + '\'' +
                ", ballno='" + ballno + '\'' +
                ", open='" + open + '\'' +
                ", unopen='" + unopen + '\'' +
                ", hotopen='" + hotopen + '\'' +
                ", hotunopen='" + hotunopen + '\'' +
                '}';
    }
}
