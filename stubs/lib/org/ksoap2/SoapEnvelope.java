// Stand-in for ksoap2's SoapEnvelope (ksoap2 is not served) for local runs: writes and reads a SOAP 1.1 envelope.
package org.ksoap2;

import org.kxml2.kdom.Element;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

public class SoapEnvelope {

    public static final int VER11 = 110;

    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    /** Header elements written before the body; may be null. */
    public Element[] headerOut;

    /** The parsed body content: the first element in the response body, or a SoapFault. */
    public Object bodyIn;

    /** The object written as the body content. */
    public Object bodyOut;

    public final int version;

    /**
     * The version is only stored: this envelope is always written and read in the SOAP 1.1
     * namespace, while ksoap2 switches to the SOAP 1.2 namespaces for VER12.
     */
    public SoapEnvelope(int version) {
        this.version = version;
    }

    public void write(XmlSerializer writer) throws IOException {
        writer.setPrefix("soap", ENV);
        writer.startTag(ENV, "Envelope");
        if (headerOut != null) {
            writer.startTag(ENV, "Header");
            for (Element header : headerOut) {
                header.write(writer);
            }
            writer.endTag(ENV, "Header");
        }
        writer.startTag(ENV, "Body");
        writeBody(writer);
        writer.endTag(ENV, "Body");
        writer.endTag(ENV, "Envelope");
    }

    protected void writeBody(XmlSerializer writer) throws IOException {
        if (bodyOut instanceof Element) {
            ((Element) bodyOut).write(writer);
        }
    }

    public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, ENV, "Envelope");
        parser.nextTag();
        if (parser.getEventType() == XmlPullParser.START_TAG && "Header".equals(parser.getName())) {
            // The header is parsed and dropped here; ksoap2 keeps it in headerIn and also requires
            // the closing Body and Envelope tags, which this parse never reads.
            new Element().parse(parser);
            skipToTag(parser);
        }
        parser.require(XmlPullParser.START_TAG, ENV, "Body");
        parser.nextTag();
        bodyIn = null;
        if (parser.getEventType() == XmlPullParser.START_TAG) {
            if (ENV.equals(parser.getNamespace()) && "Fault".equals(parser.getName())) {
                SoapFault fault = new SoapFault();
                fault.parse(parser);
                bodyIn = fault;
            } else {
                Element content = new Element();
                content.parse(parser);
                bodyIn = content;
            }
        }
    }

    /** Moves past text, white space and comments to the next start or end tag. */
    static void skipToTag(XmlPullParser parser) throws IOException, XmlPullParserException {
        int type = parser.getEventType();
        while (type != XmlPullParser.START_TAG && type != XmlPullParser.END_TAG && type != XmlPullParser.END_DOCUMENT) {
            type = parser.next();
        }
    }
}
