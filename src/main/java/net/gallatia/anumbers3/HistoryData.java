/*
 * Holds one past draw as read by HistoryXMLHandler: an id from the Draw element's attribute, plus
 * the draw number, date and three numbers as text. Values are stored exactly as the parser
 * delivers them, with no checks or conversion. Fields whose element is missing from the XML stay
 * null, and toString prints them as null.
 */
package net.gallatia.anumbers3;

@SuppressWarnings("WeakerAccess")
public class HistoryData {
    private Integer id;
    private String drawno;
    private String drawdate;
    private String no1;
    private String no2;
    private String no3;
    HistoryData(){}

    public Integer getId() {
        return id;
    }
    public void setId(Integer id) {
        this.id = id;
    }
    String getDrawNo() {
        return drawno;
    }
    void setDrawNo(String _drawno) {
        this.drawno = _drawno;
    }
    String getDrawDate() {
        return drawdate;
    }
    void setDrawDate(String drawdate) {
        this.drawdate = drawdate;
    }
    String getNo1(){
        return no1;
    }
    void setNo1(String no1) {
        this.no1 = no1;
    }
    String getNo2(){
        return no2;
    }
    void setNo2(String no2) {
        this.no2 = no2;
    }
    String getNo3(){
        return no3;
    }
    void setNo3(String no3) {
        this.no3 = no3;
    }

    @Override
    public String toString() {
        return "HistoryData{" +
                "id=" + id +
                ", drawno='" + drawno + '\'' +
                ", drawdate='" + drawdate + '\'' +
                ", no1='" + no1 + '\'' +
                ", no2='" + no2 + '\'' +
                ", no3='" + no3 + '\'' +
                '}';
    }
}
