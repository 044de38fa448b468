package net.gallatia.anumbers3;

import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Parses an XML stream of oddeven elements into OddEvenData objects.
 */
class OddEvenReadXML {
    /**
     * Get a list of OddEvenData from a {@link InputSource}
     */
    static List<OddEvenData> readXml(InputSource is) throws Exception {
        // create a XMLReader from SAXParser
        SAXParserFactory spf = SAXParserFactory.newInstance();
        spf.setNamespaceAware(true);
        // Entity features are set on the reader before parse so they apply to the whole document.
        XMLReader xmlReader = spf.newSAXParser().getXMLReader();
        // do not resolve external entities
        xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        // create a SAXXMLHandler
        OddEvenXMLHandler saxHandler = new OddEvenXMLHandler();
        // store handler in XMLReader
        xmlReader.setContentHandler(saxHandler);
        // the process starts
        xmlReader.parse(is);
        // get the `OddEvens list`
        return saxHandler.getOddEvens();
    }
}
