/*
 * Collects HistoryData records from SAX events. A Draw element opens a record and takes its id
 * attribute. When a named child element ends, its text is copied into the matching field. The end
 * of Draw appends the record to the list returned by getHistorys.
 */
package net.gallatia.anumbers3;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class HistoryXMLHandler extends DefaultHandler {
    private static final String DRAWDATESTRING = "drawDate";
    private static final String DRAWNOSTRING = "drawNo";
    private static final String HISTORYSTRING = "Draw";
    private static final String NO1STRING = "no1";
    private static final String NO2STRING = "no2";
    private static final String NO3STRING = "no3";
    private static final String IDSTRING = "id";
    private List<HistoryData> historys;
    List<HistoryData> getHistorys(){return this.historys;}
    private HistoryData history;
    /**
     * Text of the current element; it is cleared at each start tag, so it holds only the
     * characters since the last one.
     */
    private final StringBuilder textContent = new StringBuilder();

    public HistoryXMLHandler(){
        super();
    }
    @Override
    public void startDocument(){
        historys = new ArrayList<>();
        this.textContent.setLength(0);
    }
    @Override
    public void characters(char[] ch, int start, int length) {
        // Text outside an open Draw record is dropped.
        if (history != null) {
            textContent.append(ch, start, length);
        }
    }

    @Override
    public void startElement(String uri, String localName, String name, Attributes attr) {
        if(HISTORYSTRING.equals(localName)){
            this.history = new HistoryData();
            // The id attribute must be present and numeric, or Integer.valueOf throws
            // NumberFormatException and parsing stops.
            this.history.setId(Integer.valueOf(attr.getValue(IDSTRING)));
        }
        textContent.setLength(0);
    }

    @Override
    public void endElement(String uri, String localName, String name){
        String data = textContent.toString();
        switch (localName) {
            case HISTORYSTRING:
                if (this.history != null) {
                    historys.add(this.history);
                    this.history = null;
                }
                break;
            // Field elements must sit inside a Draw element, because they write to the open
            // record; names are matched case-sensitively, and unknown elements are ignored.
            case NO1STRING:
                this.history.setNo1(data);
                break;
            case NO2STRING:
                this.history.setNo2(data);
                break;
            case NO3STRING:
                this.history.setNo3(data);
                break;
            case DRAWNOSTRING:
                this.history.setDrawNo(data);
                break;
            case DRAWDATESTRING:
                this.history.setDrawDate(data);
                break;
        }
    }

}
