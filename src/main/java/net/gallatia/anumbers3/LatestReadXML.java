/*
 * Parses a latest-draw XML document into a list of LatestData, using a SAX parser driven by
 * LatestXMLHandler.
 */
package net.gallatia.anumbers3;

import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

class LatestReadXML {
    static List<LatestData> readXml(InputSource is)  throws Exception {
        SAXParserFactory spf = SAXParserFactory.newInstance();
        // With namespace awareness on, the reader supplies localName, which is what the handler
        // compares against.
        spf.setNamespaceAware(true);
        SAXParser sp = spf.newSAXParser();
        XMLReader xr = sp.getXMLReader();
        try {
            xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (SAXException ignored) {
            // parser does not support switching these features
        }
        LatestXMLHandler handler = new LatestXMLHandler();

        xr.setContentHandler(handler);
        xr.parse(is);
        // Returns one LatestData per complete draw element, in document order; any parse error is
        // thrown to the caller.
        return handler.getLatests();
    }
}
