/*
 * Static readers for package-private OkHttp members: the builder's hostname verifier and the
 * client's certificate chain cleaner, each returned as held, with no checks.
 */
package okhttp3;

import javax.net.ssl.HostnameVerifier;

import okhttp3.internal.tls.CertificateChainCleaner;

// The app's own accessor (not part of OkHttp), in package okhttp3 to read package-private members.
public final class w {
    private w() {
    }

    public static HostnameVerifier a(OkHttpClient.Builder builder) {
        return builder.hostnameVerifier;
    }

    public static CertificateChainCleaner a(OkHttpClient client) {
        return client.certificateChainCleaner;
    }
}
