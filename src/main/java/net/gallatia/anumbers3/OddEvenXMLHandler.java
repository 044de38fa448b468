/*
 * SAX callbacks that build a list of OddEvenData from <oddeven id="…"> elements. startDocument
 * creates the list, and startElement opens a record on <oddeven> and clears the text buffer for
 * every element. characters buffers text only while a record is open. endElement copies the text
 * into the matching field or, on </oddeven>, appends the record and closes it. getOddEvens returns
 * null before startDocument runs.
 */
package net.gallatia.anumbers3;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class OddEvenXMLHandler extends DefaultHandler {

    private List<OddEvenData> oddevens;
    private OddEvenData oddeven;
    private static final String IDSTRING = "id";
    private static final String COMB = "comb";
    private static final String STAT_PROP = "stat_prop";
    private static final String STAT_DRAWS = "stat_draws";
    private static final String ACTUAL_DRAWS = "actual_draws";
    private static final String LASTOCCUR = "lastoccur";
    private static final String ODDEVENSTR = "oddeven";
    /**
     * SAX can split one element's text over several characters calls, so the pieces are appended
     * here and read only in endElement.
     */
    private final StringBuilder textContent = new StringBuilder();

    List<OddEvenData> getOddEvens() {
        return this.oddevens;
    }

    @Override
    public void startDocument()  {
        // initialize list
        this.oddevens = new ArrayList<>();
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        if (this.oddeven != null) {
            textContent.append(ch, start, length);
        }
    }

    @Override
    public void startElement(String namespaceURI, String localName,
                             String qName, Attributes attrs)  {
        // Matching is on localName, which is filled in because OddEvenReadXML makes the reader
        // namespace-aware.
        if (ODDEVENSTR.equals(localName)) {
            // If we're starting a new <oddeven> block then
            // start a new OddEvenData.
            this.oddeven = new OddEvenData();
            // The id attribute must be present and numeric; a missing or non-numeric value makes
            // Integer.valueOf throw NumberFormatException, which ends the parse.
            this.oddeven.setId(Integer.valueOf(attrs.getValue(IDSTRING)));
        }
        // Reset the StringBuilder for every new element.
        textContent.setLength(0);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        // Pull out the value of the element.
        String s = textContent.toString();

        // The field setters act on the open record, so field elements belong inside <oddeven>;
        // names not listed here, such as a root wrapper, are ignored.
        switch (localName) {
            case COMB:
                this.oddeven.setComb(s);
                break;
            case STAT_PROP:
                this.oddeven.setStatProp(s);
                break;
            case STAT_DRAWS:
                this.oddeven.setStatDraws(s);
                break;
            case ACTUAL_DRAWS:
                this.oddeven.setActualDraws(s);
                break;
            case LASTOCCUR:
                this.oddeven.setLastOccur(s);
                break;
            case ODDEVENSTR:
                // If the closing element equals to "oddeven"
                if (this.oddeven != null) {
                    this.oddevens.add(this.oddeven);
                    // Closing the record stops characters from buffering text that appears between
                    // records.
                    this.oddeven = null;
                }
                break;
        }
    }
}
