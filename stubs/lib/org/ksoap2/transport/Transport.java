// Stand-in for ksoap2's Transport (ksoap2 is not served) for local runs: the base of a SOAP call and its response parsing.
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public abstract class Transport {

    public abstract List call(String soapAction, SoapEnvelope envelope, List headers)
            throws IOException, XmlPullParserException;

    public abstract List call(String soapAction, SoapEnvelope envelope, List headers, File outputFile)
            throws IOException, XmlPullParserException;

    public abstract ServiceConnection getServiceConnection() throws IOException;

    /** Reads the response envelope from the stream into the envelope. */
    protected void parseResponse(SoapEnvelope envelope, InputStream is) throws XmlPullParserException, IOException {
        XmlPullParser parser = new KXmlParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(is, null);
        // The stream is left open in this stub; ksoap2's parseResponse closes it after parsing.
        envelope.parse(parser);
    }
}
