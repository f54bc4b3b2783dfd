/*
 * Wraps an SSLSocketFactory so that every socket it creates also enables TLSv1.1 and TLSv1.2 when
 * the socket supports them. The delegate comes from a TLS SSLContext built on the platform's
 * default X509 trust manager, or from the default HTTPS factory when no such manager is found.
 * Every createSocket overload passes its result through enableProtocols. SslFallbackWebViewClient
 * probes with INSTANCE and with its delegate.
 */
package com.cylavel.common.android.webkit;

import com.cylavel.common.lang.Log2;
import com.cylavel.common.lang.LangUtils;
import org.apache.commons.lang3.ArrayUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Enables TLSv1.1 and TLSv1.2 on created sockets where supported.
 */
public class TlsProtocolSocketFactory extends SSLSocketFactory {
    /**
     * Static fields initialize in textual order, so log exists before the construction of INSTANCE
     * calls defaultTrustManager, which may log.
     */
    private static final Log2 log = Log2.LogFactory.create();
    private static final String[] TLS_PROTOCOLS = {"TLSv1.1", "TLSv1.2"};
    /**
     * The constructor is private, so this is the only instance.
     */
    public static final TlsProtocolSocketFactory INSTANCE = new TlsProtocolSocketFactory();
    /**
     * Field initializers run before the constructor body, so the trust manager is known when the
     * delegate is chosen. Null means the lookup failed.
     */
    public final X509TrustManager trustManager = defaultTrustManager();
    public final SSLSocketFactory delegate;

    private TlsProtocolSocketFactory() {
        try {
            if (trustManager == null) {
                //fall back to default
                delegate = HttpsURLConnection.getDefaultSSLSocketFactory();
            } else {
                SSLContext sslContext = SSLContext.getInstance("TLS");
                // Null key managers and a null random source keep the SSLContext defaults; only
                // the trust managers are set.
                sslContext.init(null, new TrustManager[]{trustManager}, null);
                delegate = sslContext.getSocketFactory();
            }
        } catch (Throwable x) {
            // An exception escaping here aborts the construction of INSTANCE and with it the
            // class's static initialization.
            throw LangUtils.propagate(x);
        }
    }

    private static X509TrustManager defaultTrustManager() {
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trust anchors.
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            // Anything other than exactly one X509TrustManager yields null. Any exception also
            // yields null after being logged.
            if (trustManagers.length == 1 && (trustManagers[0] instanceof X509TrustManager)) {
                return (X509TrustManager) trustManagers[0];
            }
        } catch (Throwable x) {
            log.warn(x);
        }
        return null;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        // Cipher suites come unchanged from the delegate; only the enabled protocols differ.
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return enableProtocols(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enableProtocols(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return enableProtocols(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableProtocols(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableProtocols(delegate.createSocket(address, port, localAddress, localPort));
    }

    /**
     * Appends each supported but missing protocol to the enabled list and keeps the existing
     * entries. Example: supported [TLSv1, TLSv1.1, TLSv1.2] with enabled [TLSv1] becomes [TLSv1,
     * TLSv1.1, TLSv1.2]. Non-SSL sockets pass through unchanged. On failure the error is logged
     * and the socket is returned as created.
     */
    private static Socket enableProtocols(Socket s) {
        if (s instanceof SSLSocket) {
            SSLSocket socket = (SSLSocket) s;
            try {
                String[] supported = socket.getSupportedProtocols();
                String[] previous = socket.getEnabledProtocols();
                for (String protocol : TLS_PROTOCOLS) {
                    if (ArrayUtils.contains(supported, protocol) && !ArrayUtils.contains(previous, protocol)) {
                        previous = ArrayUtils.addAll(previous, new String[]{protocol});
                    }
                }
                socket.setEnabledProtocols(previous);
            } catch (Throwable x) {
                log.error(x);
            }
        }
        return s;
    }
}
