/*
 * Parses a history XML document into a list of HistoryData, using a SAX parser driven by
 * HistoryXMLHandler.
 */
package net.gallatia.anumbers3;

import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

class HistoryReadXML {
    static List<HistoryData> readXml(InputSource is)  throws Exception {
        SAXParserFactory spf = SAXParserFactory.newInstance();
        // Namespace awareness makes the reader fill in localName, which is what the handler
        // matches element names against.
        spf.setNamespaceAware(true);
        SAXParser sp = spf.newSAXParser();
        XMLReader xr = sp.getXMLReader();
        // External entities are turned off where the parser supports it; where it doesn't, parsing
        // continues with the parser's defaults.
        try {
            xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (SAXException ignored) {
            // parser does not support switching these features
        }
        HistoryXMLHandler handler = new HistoryXMLHandler();

        xr.setContentHandler(handler);
        xr.parse(is);
        // Parse errors leave through the thrown exception; on success the list holds one entry per
        // complete Draw element, in document order.
        return handler.getHistorys();
    }

}
