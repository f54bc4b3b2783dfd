/*
 * Sends a SOAP 1.1 request and turns the HTTP outcome into a SoapResult. call serializes the
 * envelope to a temporary file, streaming File properties as Base64 text, and posts it with
 * optional basic authentication. The status code decides the result: 200 and 500 bodies are
 * parsed, 400 and 403 take messages from the user settings, and other codes or any thrown error
 * become a localized message. For a 500, parseFault pulls messages out of the fault detail. The
 * inherited ksoap2 transport methods are disabled, and errorMessage is instance state reset at the
 * start of each call, so calls on one instance share it.
 */
package com.cylavel.mfm.net;

import com.google.common.base.Charsets;
import com.cylavel.common.android.Android;
import com.cylavel.common.lang.Log2;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.common.lang.RuntimeIOException;
import com.cylavel.common.lang.SafeFiles;
import com.cylavel.common.lang.http.HttpMethod;
import com.cylavel.common.lang.http.HttpRequest;
import com.cylavel.common.lang.http.HttpResponse;
import com.cylavel.mfm.MfmApp;
import com.cylavel.ofxclmobile.R;
import org.apache.commons.codec.binary.Base64InputStream;
import org.apache.commons.lang3.StringUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.util.List;

import javax.annotation.Nullable;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapRequest extends org.ksoap2.transport.Transport {

    private static final Log2 LOG = Log2.LogFactory.create();

    public static class SoapResult {

        /**
         * True only when the server answered HTTP 200.
         */
        public final boolean success;

        public final String message;

        /**
         * Non-null only when the call succeeded with no error message.
         */
        public final Object body;

        SoapResult(final boolean success, final String message, final Object body) {
            this.success = success;
            this.message = message;
            this.body = body;
        }
    }

    private final String username;

    private final String password;

    private String errorMessage;

    public SoapRequest(final String username, final String password) {
        this.username = username;
        this.password = password;
    }

    /**
     * Writes the whole envelope to disk first so the request body can be sent from a file; a CRLF
     * is appended after the XML, and the stream is closed even if writing fails.
     */
    private static File writeXmlToFile(final SoapEnvelope srcNode) throws IOException {
        final File file = Android.createTempFile();
        final OutputStream os = new BufferedOutputStream(new FileOutputStream(file));
        try {
            final XmlSerializer xml = new org.kxml2.io.KXmlSerializer();
            xml.setOutput(os, "UTF-8");
            srcNode.write(xml);
            xml.flush();
            os.write("\r\n".getBytes(Charsets.UTF_8));
        } finally {
            LangUtils.closeQuietly(os);
        }
        return file;
    }

    public final SoapResult call(final String url, final String soapAction, final SoapObject envelope,
            @Nullable final org.kxml2.kdom.Element[] headers) {
        boolean success = false;
        errorMessage = null;
        File requestFile = null;
        try {
            // 110 is ksoap2's SOAP 1.1 version constant.
            final SoapSerializationEnvelope env = new SoapSerializationEnvelope(110) {

                static final int BUFFER_SIZE = 4096;

                // File values are written as Base64 text.
                @Override
                protected void writeProperty(final XmlSerializer writer, final Object value, final PropertyInfo round)
                        throws IOException {
                    if (value instanceof File) {
                        Reader in = null;
                        try {
                            in = new InputStreamReader(
                                    new Base64InputStream(new FileInputStream((File) value), true, 0, null),
                                    Charsets.UTF_8);
                            final char buffer[] = new char[BUFFER_SIZE];
                            for (;;) {
                                final int n = in.read(buffer);
                                if (-1 == n) {
                                    break;
                                }
                                writer.text(buffer, 0, n);
                            }
                        } finally {
                            LangUtils.closeQuietly(in);
                        }
                    } else {
                        super.writeProperty(writer, value, round);
                    }
                }
            };
            // Turns off ksoap2's adornment attributes and selects its .NET-compatible
            // serialization.
            env.setAddAdornments(false);
            env.dotNet = true;
            env.headerOut = headers;
            env.setOutputSoapObject(envelope);

            try {
                requestFile = writeXmlToFile(env);
                final HttpRequest httpRequest = new HttpRequest(url).setMethod(HttpMethod.POST)
                        .addHeader("User-Agent", "kSOAP/2.0")
                        .addHeader("SOAPAction", soapAction + (soapAction.endsWith("/") ? "" : "/") + envelope.getName())
                        .addHeader("Connection", "keep-alive")
                        .setMediaType(HttpRequest.TEXT_XML)
                        .setBodyFile(requestFile);
                if (username != null) {
                    httpRequest.setBasicAuth(username, password);
                }
                final HttpResponse httpResponse = httpRequest.execute();
                success = httpResponse.statusCode == HttpURLConnection.HTTP_OK;
                try {
                    // 200 and 500 go on to parsing; 400 and 403 keep their settings message and
                    // skip parsing; any other code throws RuntimeIOException, which the outer
                    // catch turns into the I/O error message.
                    switch (httpResponse.statusCode) {
                    case HttpURLConnection.HTTP_OK:
                    case HttpURLConnection.HTTP_INTERNAL_ERROR: // 500
                        break;

                    case HttpURLConnection.HTTP_BAD_REQUEST: // 400
                        errorMessage = MfmApp.getUserSettings().msgHttp400;
                        break;

                    case HttpURLConnection.HTTP_FORBIDDEN: // 403
                        errorMessage = MfmApp.getUserSettings().msgHttp403;
                        break;

                    default:
                        throw new RuntimeIOException("HTTP " + httpResponse.statusCode);
                    }
                    if (success || (httpResponse.statusCode == HttpURLConnection.HTTP_INTERNAL_ERROR)) {
                        try {
                            // Parse failures are wrapped so the outer catch maps XML errors to the
                            // internal-error message and I/O errors to the I/O message.
                            parseResponse(env, httpResponse.body.byteStream());
                        } catch (final XmlPullParserException e) {
                            throw new IllegalStateException(e);
                        } catch (final IOException e) {
                            throw new RuntimeIOException(e);
                        }
                        if ((httpResponse.statusCode == HttpURLConnection.HTTP_INTERNAL_ERROR)
                                && StringUtils.isEmpty(errorMessage)) {
                            // Only a 500 with no message set yet is searched for fault text.
                            parseFault(env);
                        }
                    }
                } finally {
                    // The response is closed on every path, including the throwing default case.
                    httpResponse.close();
                }
            } catch (final Throwable t) {
                LOG.debug(t);
                errorMessage = Android.getString(t instanceof RuntimeIOException ? R.string.msgIOError
                        : (t instanceof OutOfMemoryError) ? R.string.msgOutOfMemory : R.string.msgInternalError);
            }

            // The body is read only on success with no message; a SoapFault here is rethrown as
            // IllegalStateException and is not caught by the block above.
            if (StringUtils.isEmpty(errorMessage) && success) {
                try {
                    return new SoapResult(success, errorMessage, env.getResponse());
                } catch (final SoapFault e) {
                    throw new IllegalStateException(e);
                }
            } else {
                return new SoapResult(success, errorMessage, null);
            }
        } finally {
            // The temporary request file is deleted whether the call returns or throws.
            SafeFiles.deleteQuietly(requestFile);
        }
    }

    /**
     * getResponse throws SoapFault when the parsed body is a fault, which is the only case in
     * which errorMessage is changed here. From the first detail child it follows first children
     * down to an element named "messages" and joins the first text of each of its children with
     * newlines, so messages holding "A" and "B" gives "A\nB". With no such element, or if the walk
     * throws (a child that is not an Element, for instance), the fault string is used.
     */
    private void parseFault(final SoapSerializationEnvelope env) {
        try {
            env.getResponse();
        } catch (final SoapFault fault) {
            org.kxml2.kdom.Element faultNode = (fault.detail != null) && (fault.detail.getChildCount() != 0) ? (org.kxml2.kdom.Element) fault.detail.getChild(0) : null;
            try {
                while ((faultNode != null) && !faultNode.getName().equals("messages")) {
                    faultNode = (faultNode.getChildCount() == 0) ? null : (org.kxml2.kdom.Element) faultNode.getChild(0);
                }
                if (faultNode != null) {
                    final StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < faultNode.getChildCount(); ++i) {
                        if (i > 0) {
                            sb.append("\n");
                        }
                        sb.append(((org.kxml2.kdom.Node) faultNode.getChild(i)).getText(0));
                    }
                    errorMessage = sb.toString();
                } else {
                    errorMessage = fault.faultstring;
                }
            } catch (Exception e) {
                errorMessage = fault.faultstring;
            }
        }
    }

    /**
     * The ksoap2 transport entry points are disabled; the four-argument call returning SoapResult
     * is the only way to send a request.
     */
    @Override
    public final List call(final String conv, final SoapEnvelope env, final List headers) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final List call(final String uri, final SoapEnvelope env, final List headers, final File file) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final org.ksoap2.transport.ServiceConnection getServiceConnection() {
        throw new UnsupportedOperationException();
    }
}
