/*
 * Creates pull-parser factories that resolve namespaces but keep xmlns attributes out of attribute
 * lists.
 */
package xml.parser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlParserFactory {

    public static XmlPullParserFactory newNamespaceFactory() throws XmlPullParserException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        factory.setFeature(XmlPullParser.FEATURE_REPORT_NAMESPACE_ATTRIBUTES, false);
        // Parsers from this factory neither process DOCTYPE declarations nor validate, so document
        // type definitions are not acted on.
        factory.setFeature("http://xmlpull.org/v1/doc/features.html#process-docdecl", false);
        factory.setFeature("http://xmlpull.org/v1/doc/features.html#validation", false);
        return factory;
    }
}
