/*
 * Below API level 20, probes each HTTPS host:port once with a plain handshake, and if that fails,
 * again with TlsProtocolSocketFactory's protocol-enabling sockets. Requests to hosts that pass
 * only the second probe are fetched through HttpRequest and returned as a WebResourceResponse.
 * Every other request goes to the default handling.
 */
package com.cylavel.common.android.webkit;

import android.net.Uri;
import android.os.Build;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.google.common.collect.Sets;
import com.cylavel.common.lang.Log2;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.common.lang.http.HttpRequest;
import com.cylavel.common.lang.http.HttpResponse;
import org.apache.commons.lang3.BooleanUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class SslFallbackWebViewClient extends ListenerWebViewClient {
    private static final Log2 log3 = Log2.LogFactory.create();
    /**
     * Static, so a host verified by one instance is not probed again by any other instance, while
     * fallbackHosts is kept per instance.
     */
    private static final Set<String> tlsVerifiedHosts = Sets.newConcurrentHashSet();
    /**
     * host:port to false if only the protocol-enabling factory could handshake, true if no handshake succeeded
     */
    private final Map<String, Boolean> fallbackHosts = new ConcurrentHashMap<>();

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String sUrl) {
        Uri url = Uri.parse(sUrl);
        if (Build.VERSION.SDK_INT < 20 && "https".equals(url.getScheme().toLowerCase())) {
            int port = url.getPort();
            // A URL without an explicit port uses 443, so a host h without a port is keyed as
            // h:443.
            if (port == -1) {
                port = 443;
            }
            String shortHostName = url.getHost() + ":" + port;
            // Only keys that appear in neither collection are probed.
            if (!tlsVerifiedHosts.contains(shortHostName) && !fallbackHosts.containsKey(shortHostName)) {
                try {
                    try {
                        // The delegate is the factory without protocol changes, so success here
                        // means the default protocols are enough.
                        handshake(TlsProtocolSocketFactory.INSTANCE.delegate, url.getHost(), port);
                        tlsVerifiedHosts.add(shortHostName);
                    } catch (SSLException x) {
                        handshake(TlsProtocolSocketFactory.INSTANCE, url.getHost(), port);
                        fallbackHosts.put(shortHostName, false);
                    }
                } catch (Throwable x) {
                    // Any failure, including failure of the second handshake, marks the host true,
                    // so it is neither probed nor fetched again.
                    fallbackHosts.put(shortHostName, true);
                }
            }
            // isFalse is false for both true and a missing key, so only hosts marked false are
            // fetched here.
            if (BooleanUtils.isFalse(fallbackHosts.get(shortHostName))) {
                try {
                    HttpResponse response = new HttpRequest(sUrl).execute();
                    try {
                        // A response that is not successful is closed and falls through to the
                        // default handling, as does any failed fetch.
                        if (response.isSuccessful()) {
                            return new WebResourceResponse(response.contentType, response.charset, new ByteArrayInputStream(response.body.bytes()));
                        }
                    } finally {
                        response.close();
                    }
                } catch (Throwable x) {
                    log3.debug(x);
                }
            }
        }
        return super.shouldInterceptRequest(view, sUrl);
    }

    /**
     * Opens a socket, runs the handshake and closes the socket in every case. Handshake exceptions
     * propagate to the caller.
     */
    private static void handshake(SSLSocketFactory factory, String hostname, int port) throws IOException {
        SSLSocket ssl = (SSLSocket) factory.createSocket(hostname, port);
        try {
            ssl.startHandshake();
        } finally {
            LangUtils.closeQuietly(ssl);
        }
    }
}
