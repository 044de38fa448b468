/*
 * Holds one <oddeven> record filled by OddEvenXMLHandler: an Integer id from the element's
 * attribute and five text values copied unchanged from child elements. Each value stays null if
 * the record lacks the matching child.
 */
package net.gallatia.anumbers3;

public class OddEvenData {
    private Integer id;
    private String comb;
    private String stat_prop;
    private String stat_draws;
    private String actual_draws;
    private String lastoccur;

    /**
     * Package-private and empty; the parser fills it through the setters.
     */
    OddEvenData() {}

    @SuppressWarnings("unused")
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    String getComb() {
        return comb;
    }

    void setComb(String comb) {
        this.comb = comb;
    }

    String getStatProp() {
        return stat_prop;
    }

    void setStatProp(String stat_prop) {
        this.stat_prop = stat_prop;
    }

    String getStatDraws() {
        return stat_draws;
    }

    void setStatDraws(String stat_draws) {
        this.stat_draws = stat_draws;
    }

    @SuppressWarnings("unused")
    String getActualDraws() {
        return actual_draws;
    }

    void setActualDraws(String actual_draws) {
        this.actual_draws = actual_draws;
    }

    String getLastOccur() {
        return lastoccur;
    }

    void setLastOccur(String lastoccur) {
        this.lastoccur = lastoccur;
    }

    /**
     * Used for logging; the labels match the XML element names the values came from.
     */
    @Override
    public String toString() {
        return "OddEvenData{" +
                "id=" + id +
                ", comb='" + comb + '\'' +
                ", stat_prop='" + stat_prop + '\'' +
                ", stat_draws='" + stat_draws + '\'' +
                ", actual_draws='" + actual_draws + '\'' +
                ", lastoccur='" + lastoccur + '\'' +
                '}';
    }
}
