/*
 * Holds one latest draw as read by LatestXMLHandler: the draw number, the date, three numbers, and
 * five prize and five winner values, all kept as the text found in the XML. The handler calls a
 * setter each time a matching element ends, so a repeated element leaves its last value. Fields
 * whose element is missing stay null.
 */
package net.gallatia.anumbers3;

class LatestData {
    private String drawno;
    private String drawdate;
    private String no1;
    private String no2;
    private String no3;
    /**
     * Five prize values, numbered to match the prize1 to prize5 elements.
     */
    private String prize1;
    private String prize2;
    private String prize3;
    private String prize4;
    private String prize5;
    /**
     * Five winner values, numbered to match the winner1 to winner5 elements.
     */
    private String winner1;
    private String winner2;
    private String winner3;
    private String winner4;
    private String winner5;


    /**
     * The draw date is filled from the element named date, not drawDate as in the history data.
     */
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
    String getWinner1(){return winner1;}
    void setWinner1(String win1){this.winner1=win1;}
    String getWinner2(){return winner2;}
    void setWinner2(String win2){this.winner2=win2;}
    String getWinner3(){return winner3;}
    void setWinner3(String win3){this.winner3=win3;}
    String getWinner4(){return winner4;}
    void setWinner4(String win4){this.winner4=win4;}
    String getWinner5(){return winner5;}
    void setWinner5(String win5){this.winner5=win5;}
    String getPrize1(){return prize1;}
    void setPrize1(String prize1){this.prize1=prize1;}
    String getPrize2(){return prize2;}
    void setPrize2(String prize2){this.prize2=prize2;}
    String getPrize3(){return prize3;}
    void setPrize3(String prize3){this.prize3=prize3;}
    String getPrize4(){return prize4;}
    void setPrize4(String prize4){this.prize4=prize4;}
    String getPrize5(){return prize5;}
    void setPrize5(String prize5){this.prize5=prize5;}

    @Override
    public String toString() {
        // Prints the winners before the prizes, unlike the field order, and shows null for any
        // unset value.
        return "LatestData{" +
                "drawno='" + drawno + '\'' +
                ", drawdate='" + drawdate + '\'' +
                ", no1='" + no1 + '\'' +
                ", no2='" + no2 + '\'' +
                ", no3='" + no3 + '\'' +
                ", winner1='" + winner1 + '\'' +
                ", winner2='" + winner2 + '\'' +
                ", winner3='" + winner3 + '\'' +
                ", winner4='" + winner4 + '\'' +
                ", winner5='" + winner5 + '\'' +
                ", prize1='" + prize1 + '\'' +
                ", prize2='" + prize2 + '\'' +
                ", prize3='" + prize3 + '\'' +
                ", prize4='" + prize4 + '\'' +
                ", prize5='" + prize5 + '\'' +
                '}';
    }
}
