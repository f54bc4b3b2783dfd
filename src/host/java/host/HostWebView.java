/*
 * Replaces WebView loading under Robolectric: every load path ends in shown, which records the
 * address, any error text and a jsoup parse of the HTML, then posts the page-client callbacks to
 * the main looper. Addresses are fetched synchronously on the calling thread, from app assets or
 * over HTTP with the cookie manager's cookies, while HTML given directly is parsed without a
 * fetch. links resolves each anchor against the recorded address, and follow feeds one back
 * through the client and loadUrl, so a tapped link takes the same path as any load.
 */
package host;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The phone's WebView: loads the page the app asks for as a phone's does (an asset, the server's address, the app's
 * own HTML), tells the app's page client when it starts and finishes (or fails), and keeps the page's address, text
 * and links for the launcher's screen. A tapped link goes to the client first and loads where the client lets it.
 * Scripts don't run.
 */
@Implements(WebView.class)
public class HostWebView extends ShadowWebView {
    @RealObject
    private WebView web;
    private String address;
    private String failure;
    private Document page;

    @Implementation
    @Override
    protected void loadUrl(String url, Map<String, String> headers) {
        // Such an address is neither put in history nor fetched, and nothing is run.
        if (!url.startsWith("javascript:")) {  // a script for the page: the page stays
            super.loadUrl(url, headers);
            pushEntryToHistory(url);
            load(url, headers, null);
        }
    }

    @Implementation
    protected void postUrl(String url, byte[] body) {
        pushEntryToHistory(url);
        load(url, null, body);
    }

    @Implementation
    @Override
    protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        shown(baseUrl == null ? "about:blank" : baseUrl, data, null);
    }

    @Implementation
    @Override
    protected void loadData(String data, String mimeType, String encoding) {
        super.loadData(data, mimeType, encoding);
        shown("about:blank", data, null);
    }

    @Implementation
    @Override
    protected void goBack() {
        super.goBack();
        // Runs after super.goBack, so the address fetched again is the one the shadow reports once
        // history has stepped back.
        load(getOriginalUrl(), null, null);
    }

    private void load(String url, Map<String, String> headers, byte[] body) {
        try {
            shown(url, fetch(url, headers, body), null);
        } catch (IOException e) {
            // Any I/O failure, HTTP errors included, becomes an empty page carrying the exception
            // text; other exceptions reach the caller.
            shown(url, "", e.toString());
        }
    }

    /** The page at the address: an app asset, a server's page (GET, or POST with a body), or nothing. */
    private static String fetch(String url, Map<String, String> headers, byte[] body) throws IOException {
        String asset = "file:///android_asset/";
        if (url.startsWith(asset)) {
            try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(url.substring(asset.length()))) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        if (!url.startsWith("http:") && !url.startsWith("https:")) {
            // Other schemes, about:blank among them, give an empty page without an error.
            return "";
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10_000);
        connection.setReadTimeout(30_000);
        String cookies = CookieManager.getInstance().getCookie(url);
        if (cookies != null) {
            connection.setRequestProperty("Cookie", cookies);
        }
        // Set after the cookies, so a Cookie header among the caller's replaces the cookie
        // manager's.
        for (Map.Entry<String, String> header : (headers == null ? Collections.<String, String>emptyMap() : headers).entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        if (body != null) {
            connection.setRequestMethod("POST");
            // Set after the caller's headers, so a POST always goes out form-encoded.
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
        }
        // Status 400 and above fails the load.
        if (connection.getResponseCode() >= 400) {
            throw new IOException("HTTP " + connection.getResponseCode() + " from " + url);
        }
        try (InputStream in = connection.getInputStream()) {
            // The body is read as UTF-8 whatever charset the server declares.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The page is on screen: the client hears of its start and end (after an error, if it could not be had). */
    private void shown(String url, String html, String error) {
        // State changes at once, so describe and links see the new page as soon as the load
        // returns, before the client hears of it.
        address = url;
        failure = error;
        page = Jsoup.parse(html);
        new Handler(Looper.getMainLooper()).post(() -> {
            // The client is looked up when the task runs, so it reaches whatever client is set by
            // then; callbacks come only once the main looper is idled, in the order started,
            // error, finished.
            WebViewClient client = getWebViewClient();
            if (client == null) {
                return;
            }
            client.onPageStarted(web, url, null);
            if (error != null) {
                client.onReceivedError(web, new Request(url), new WebResourceError() {
                    @Override
                    public int getErrorCode() {
                        // Every failure is reported as ERROR_CONNECT, an HTTP 404 included.
                        return WebViewClient.ERROR_CONNECT;
                    }

                    @Override
                    public CharSequence getDescription() {
                        return error;
                    }
                });
            }
            client.onPageFinished(web, url);
        });
    }

    /** The shown page's address, text and link texts, for the launcher's screen. */
    public String describe() {
        if (page == null) {
            return "";
        }
        // The first line names the address, with the error text appended when the load failed; the
        // text line is left out for an empty body.
        StringBuilder out = new StringBuilder("page " + address + (failure == null ? "" : " (not loaded: " + failure + ")") + "\n");
        if (!page.body().text().isEmpty()) {
            out.append("text \"").append(page.body().text()).append("\"\n");
        }
        for (String link : links().keySet()) {
            out.append("link \"").append(link).append("\"\n");
        }
        return out.toString();
    }

    /** The page's links: each text with its address. */
    public Map<String, String> links() {
        Map<String, String> links = new LinkedHashMap<>();
        if (page != null) {
            for (Element link : page.select("a[href]")) {
                // Document order is kept, and a repeated link text keeps its first address.
                links.putIfAbsent(link.text(), resolve(address, link.attr("href")));
            }
        }
        return links;
    }

    private static String resolve(String base, String href) {
        try {
            String resolved = URI.create(base).resolve(href).toString();
            return resolved.startsWith("file:/") && !resolved.startsWith("file:///") ? "file:///" + resolved.substring(6) : resolved;
        } catch (IllegalArgumentException e) {
            // An address or href that is not a valid URI yields the href as written.
            return href;
        }
    }

    /** A tap on a link: the client may take it over; else the WebView loads it. */
    public void follow(String url) {
        WebViewClient client = getWebViewClient();
        // The page loads only when there is no client or the client returns false.
        if (client == null || !client.shouldOverrideUrlLoading(web, new Request(url))) {
            web.loadUrl(url);
        }
    }

    /** A request of the page's main frame, as the WebView hands it to its client. */
    private static class Request implements WebResourceRequest {
        private final String url;

        Request(String url) {
            this.url = url;
        }

        @Override
        public Uri getUrl() {
            return Uri.parse(url);
        }

        @Override
        public boolean isForMainFrame() {
            return true;
        }

        @Override
        public boolean isRedirect() {
            return false;
        }

        @Override
        public boolean hasGesture() {
            // Every request claims a user gesture and method GET, including the one given to
            // onReceivedError after a POST.
            return true;
        }

        @Override
        public String getMethod() {
            return "GET";
        }

        @Override
        public Map<String, String> getRequestHeaders() {
            return Collections.emptyMap();
        }
    }
}
