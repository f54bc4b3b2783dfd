// Stand-in for ksoap2's SoapFault (ksoap2 is not served) for local runs: a SOAP 1.1 fault read from the response body.
package org.ksoap2;

import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

public class SoapFault extends IOException {

    public String faultcode;

    public String faultstring;

    public String faultactor;

    /** The fault's detail element; null when the fault has none. */
    public Node detail;

    /** Reads the Fault element the parser stands on, up to its end tag. */
    public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, SoapEnvelope.ENV, "Fault");
        parser.nextTag();
        while (parser.getEventType() == XmlPullParser.START_TAG) {
            String name = parser.getName();
            if ("detail".equals(name)) {
                Element element = new Element();
                element.parse(parser);
                detail = element;
            } else {
                String text = parser.nextText();
                if ("faultcode".equals(name)) {
                    faultcode = text;
                } else if ("faultstring".equals(name)) {
                    faultstring = text;
                } else if ("faultactor".equals(name)) {
                    faultactor = text;
                }
                parser.next();
            }
            SoapEnvelope.skipToTag(parser);
        }
        parser.require(XmlPullParser.END_TAG, SoapEnvelope.ENV, "Fault");
    }

    /**
     * Only getMessage is overridden here; ksoap2's SoapFault also overrides toString to list
     * faultcode, faultstring, faultactor and detail.
     */
    @Override
    public String getMessage() {
        return faultstring;
    }
}
