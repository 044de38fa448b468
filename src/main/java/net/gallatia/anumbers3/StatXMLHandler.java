/*
 * A SAX content handler that turns each Number element into a StatData. startElement creates the
 * record and reads its id attribute, and characters buffers text only while a record is open.
 * endElement copies the buffered text into the field named by the closing child element. Closing
 * Number appends the record to the list that startDocument created, so getStats returns null until
 * a parse has started.
 */
package net.gallatia.anumbers3;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class StatXMLHandler extends DefaultHandler {
    private static final String IDSTRING = "id";
    private static final String STATSTRING = "Number";
    private static final String BALLNO = "no";
    private static final String UNOPEN = "unopen";
    private static final String OPEN = "open";
    private static final String HOTUNOPEN = "hotunopen";
    private static final String HOTOPEN = "hotopen";
    private static final String DIGIT = "digit";

    private List<StatData> stats;
    private StatData stat;
    private final StringBuilder textContent = new StringBuilder();

    List<StatData> getStats() {
        return stats;
    }

    @Override
    public void startDocument() {
        stats = new ArrayList<>();
    }

    @Override
    public void characters(char ch[], int start, int length) {
        // Text outside a Number element is dropped.
        if (stat != null) {
            textContent.append(ch, start, length);
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if (STATSTRING.equals(localName)) {
            stat = new StatData();
            String id = attributes.getValue(IDSTRING);
            // Integer.valueOf throws NumberFormatException when the id attribute is absent or not
            // numeric, which aborts the whole parse.
            stat.setId(Integer.valueOf(id));
        }

        // The buffer is cleared at every start tag, so a child's content holds only the text read
        // since its own opening tag.
        textContent.setLength(0);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String content = textContent.toString();

        // Element names not listed below fall through and are ignored.
        switch (localName) {
            case BALLNO:
                stat.setBallno(content);
                break;

            case OPEN:
                stat.setOpen(content);
                break;

            case UNOPEN:
                stat.setUnopen(content);
                break;

            case HOTOPEN:
                stat.setHotopen(content);
                break;

            case HOTUNOPEN:
                stat.setHotunopen(content);
                break;

            case DIGIT:
                stat.setDigit(content);
                break;

            case STATSTRING:
                if (stat != null) {
                    stats.add(stat);
                    // Clearing stat stops characters from buffering text between records.
                    stat = null;
                }
                break;
        }
    }

}
