/*
 * Builds LatestData records from SAX events. A draw element opens a record. When a known child
 * element ends, its text is stored in the matching field. The end of draw adds the record to the
 * list returned by getLatests. Unlike the history handler, the record reads no attribute, and the
 * tag names are lower case, such as draw and date.
 */
package net.gallatia.anumbers3;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class LatestXMLHandler extends DefaultHandler {
    /**
     * Element names are compared with equals and a string switch, so case must match exactly: a
     * "Draw" element would not open a record here.
     */
    private static final String DATE = "date";
    private static final String DRAWSTRING = "draw";
    private static final String DRAWNO = "drawno";
    private static final String NO1 = "no1";
    private static final String NO2 = "no2";
    private static final String NO3 = "no3";
    private static final String WINNER1 = "winner1";
    private static final String WINNER2 = "winner2";
    private static final String WINNER3 = "winner3";
    private static final String WINNER4 = "winner4";
    private static final String WINNER5 = "winner5";
    private static final String PRIZE1 = "prize1";
    private static final String PRIZE2 = "prize2";
    private static final String PRIZE3 = "prize3";
    private static final String PRIZE4 = "prize4";
    private static final String PRIZE5 = "prize5";

    /**
     * Created fresh in startDocument, so each parse starts with an empty list.
     */
    private List<LatestData> latests;
    List<LatestData> getLatests(){return this.latests;}
    private LatestData latest;
    /**
     * Collects the text of the current element between its start and end tags.
     */
    private final StringBuilder textContent = new StringBuilder();

    @Override
    public void startDocument(){
        latests = new ArrayList<>();
    }
    @Override
    public void characters(char[] ch, int start, int length) {
        // Characters are kept only while a draw record is open.
        if (latest != null) {
            textContent.append(ch, start, length);
        }
    }

    @Override
    public void startElement(String uri, String localName, String name, Attributes attr) {
        if(DRAWSTRING.equals(localName)){
            this.latest = new LatestData();
        }
        // Clearing at every start tag means a field's text never includes text from earlier
        // sibling elements.
        textContent.setLength(0);
    }

    @Override
    public void endElement(String uri, String localName, String name){
        String data = textContent.toString();
        // Each field element must come inside a draw element, because it writes to the open
        // record; unknown elements match no case and are ignored.
        switch(localName){
            case DRAWSTRING:
                if(this.latest != null) {
                    latests.add(this.latest);
                    // Clearing latest closes the record, so text is ignored until the next draw
                    // element opens one.
                    this.latest = null;
                }
                break;
            case NO1:
                this.latest.setNo1(data);
                break;
            case NO2:
                this.latest.setNo2(data);
                break;
            case NO3:
                this.latest.setNo3(data);
                break;
            case DRAWNO:
                this.latest.setDrawNo(data);
                break;
            case DATE:
                this.latest.setDrawDate(data);
                break;
            case WINNER1:
                this.latest.setWinner1(data);
                break;
            case WINNER2:
                this.latest.setWinner2(data);
                break;
            case WINNER3:
                this.latest.setWinner3(data);
                break;
            case WINNER4:
                this.latest.setWinner4(data);
                break;
            case WINNER5:
                this.latest.setWinner5(data);
                break;
            case PRIZE1:
                this.latest.setPrize1(data);
                break;
            case PRIZE2:
                this.latest.setPrize2(data);
                break;
            case PRIZE3:
                this.latest.setPrize3(data);
                break;
            case PRIZE4:
                this.latest.setPrize4(data);
                break;
            case PRIZE5:
                this.latest.setPrize5(data);
                break;
        }
    }

}
