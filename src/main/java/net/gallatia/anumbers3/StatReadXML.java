/*
 * Parses an XML input with a SAX reader and returns the StatData records that StatXMLHandler
 * collected, letting parser and SAX errors propagate to the caller.
 */
package net.gallatia.anumbers3;

import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

class StatReadXML {

    static List<StatData> readXml(InputSource input) throws Exception {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        // Makes the reader pass localName, which is the name StatXMLHandler matches elements on.
        factory.setNamespaceAware(true);
        SAXParser parser = factory.newSAXParser();
        XMLReader reader = parser.getXMLReader();
        StatXMLHandler handler = new StatXMLHandler();
        reader.setContentHandler(handler);
        reader.parse(input);
        return handler.getStats();
    }

}
