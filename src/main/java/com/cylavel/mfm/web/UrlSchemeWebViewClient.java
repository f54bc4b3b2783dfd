/*
 * Web view client that sends special URLs to the platform instead of loading them in the web view.
 * Each static PageListener claims only URLs with its own prefix or suffix (tel, mailto, intent,
 * market, the app scheme, .pdf) and returns true once it has acted; the constructor registers six
 * of them, and externalLinkHandler is public and not registered here. Secure mode adds a listener
 * that turns plain HTTP navigation into an error page and also makes resource interception answer
 * HTTP requests with that page. Both shouldInterceptRequest overloads go through
 * overrideUrlFromListeners, whose anyListenerOverrides hook subclasses fill in.
 */
package com.cylavel.mfm.web;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.URLUtil;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.AppContext;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.common.android.webkit.ListenerWebViewClient;
import com.cylavel.common.android.webkit.PageListener;
import com.cylavel.common.android.webkit.SslFallbackWebViewClient;
import com.cylavel.common.lang.Log2;
import com.cylavel.common.lang.ParsedUrl;
import com.cylavel.common.lang.function.Supplier;
import com.cylavel.common.system.Environment2;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.PdfViewActivity;
import com.cylavel.mfm.PhoneLinkifier;
import com.cylavel.mfm.ResourceConstants;
import com.cylavel.mfm.WebHelper;
import com.cylavel.mfm.deep_linking.DeepLinkManager;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import com.cylavel.ofxclmobile.R;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URISyntaxException;

public class UrlSchemeWebViewClient extends SslFallbackWebViewClient {

    private static final Log2 logger = Log2.LogFactory.create();

    /**
     * Sends http and https links to another app only after the client reports the page finished,
     * so the first load and any redirects before that stay in the web view.
     */
    public static final PageListener externalLinkHandler = new PageListener() {
        @Override
        public boolean shouldOverrideUrl(WebView view, String url, ListenerWebViewClient client) {
            if (client.isPageFinished() && URLUtil.isNetworkUrl(url)) {
                view.getContext().startActivity(new ParsedUrl(url).toIntent());
                return true;
            }
            return false;
        }
    };

    private static final PageListener telHandler = new PageListener() {
        @Override
        public boolean shouldOverrideUrl(WebView view, String url, ListenerWebViewClient client) {
            // Every tel: URL is claimed even when no dialer exists; substring(4) drops the
            // four-character prefix, so tel:123 shows 123 in the message.
            if (!url.startsWith("tel:")) {
                return false;
            }

            if (PhoneLinkifier.DIAL_SUPPORTED) {
                view.getContext().startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
            } else {
                MfmApp.showMessage(MfmApp.formatResource(R.string.dialerNotFoundText, "phone", url.substring(4)));
            }
            return true;
        }
    };

    private static final PageListener mailtoHandler = new PageListener() {
        @Override
        public boolean shouldOverrideUrl(WebView view, String url, ListenerWebViewClient client) {
            if (!url.startsWith("mailto:")) {
                return false;
            }
            // substring(7) removes the seven characters of mailto:, leaving the recipient part,
            // including any query, for shareByEmail.
            CurrencyFormatUtils.shareByEmail(view.getContext(), url.substring(7));
            return true;
        }
    };

    private static final PageListener intentHandler = new PageListener() {
        @Override
        public boolean shouldOverrideUrl(WebView view, String url, ListenerWebViewClient client) {
            if (!url.startsWith("intent:")) {
                return false;
            }

            Intent intent;
            // A malformed intent URL is logged and still returns true, so the web view never tries
            // to load the intent: scheme itself.
            try {
                intent = Intent.parseUri(url, 0);
            } catch (URISyntaxException e) {
                logger.error(e);
                return true;
            }
            // Clearing component and selector leaves only the package and the rest of the intent
            // to pick the target, so the page cannot name an explicit activity.
            intent.setComponent(null);
            intent.setSelector(null);

            // Only this app or allowed, installed packages may be launched; otherwise use the fallback URL
            String packageName = intent.getPackage();
            if (AppContext.packageName.equals(packageName) || (ArrayUtils.contains(Android.getStringArray(R.array.allowed_external_packages), packageName) && ViewUtils.isPackageInstalled(packageName))) {
                view.getContext().startActivity(intent);
            } else {
                // Without a non-blank browser_fallback_url the URL is still claimed and simply
                // dropped; with one, the fallback is loaded in this same web view.
                String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                if (StringUtils.isNotBlank(fallbackUrl)) {
                    view.loadUrl(fallbackUrl);
                }
            }
            return true;
        }
    };

    private static final PageListener marketHandler = new PageListener() {
        @Override
        public boolean shouldOverrideUrl(WebView view, String url, ListenerWebViewClient client) {
            if (!url.startsWith("market:")) {
                return false;
            }
            ParsedUrl parsedUrl = new ParsedUrl(url);
            Intent intent = parsedUrl.toIntent();
            if (ViewUtils.canHandleIntent(intent)) {
                view.getContext().startActivity(intent);
            } else {
                view.getContext().startActivity(new ParsedUrl("https://play.google.com/store/apps/" + parsedUrl.getHost() + "?" + parsedUrl.getQuery()).toIntent());
            }
            return true;
        }
    };

    private static final PageListener deepLinkHandler = new PageListener() {
        @Override
        public boolean shouldOverrideUrl(WebView view, String url, ListenerWebViewClient client) {
            if (!url.startsWith(ResourceConstants.APP_SCHEME + ":")) {
                return false;
            }

            // Every URL in the app scheme goes to DeepLinkManager, whatever its path.
            Android.injector.getInstance(DeepLinkManager.class).handleUserLink(url);
            return true;
        }
    };

    private static final PageListener pdfHandler = new PageListener() {
        @Override
        public boolean shouldOverrideUrl(WebView view, String url, ListenerWebViewClient client) {
            // The suffix test ignores case but looks at the whole string, so a PDF link with a
            // query or fragment after .pdf is not claimed.
            if (!url.toLowerCase().endsWith(".pdf")) {
                return false;
            }

            // The cast requires the web view to sit in an Activity; that activity's launching
            // intent supplies the title for the viewer.
            openPdf(url, ViewUtils.getExtra(((Activity) view.getContext()).getIntent(), WebPageActivity.titleExtra));
            return true;
        }
    };

    private static final PageListener secureErrorHandler = new PageListener() {
        @Override
        public boolean shouldOverrideUrl(WebView view, String url, ListenerWebViewClient client) {
            // Only navigation is redirected here; the same scheme test on resource requests is
            // done in overrideUrlFromListeners.
            String scheme = Uri.parse(url).getScheme().toLowerCase();
            if ("http".equals(scheme)) {
                view.loadUrl("file:///android_asset/secure_connection_error.html");
                return true;
            }
            return false;
        }
    };

    /**
     * Read during request interception, which WebView runs on a background thread, and written by
     * setSecure.
     */
    private boolean secure;

    /**
     * Subclass constructors run after this one, so listeners they add with addListenerFirst are
     * registered after these six.
     */
    public UrlSchemeWebViewClient() {
        addListenerFirst(marketHandler);
        addListenerFirst(intentHandler);
        addListenerFirst(telHandler);
        addListenerFirst(mailtoHandler);
        addListenerFirst(pdfHandler);
        addListenerFirst(deepLinkHandler);
    }

    /**
     * Keeps the flag and the listener in step: true registers secureErrorHandler for navigation,
     * false removes it again.
     */
    void setSecure(boolean secure) {
        this.secure = secure;
        if (secure) {
            addListenerFirst(secureErrorHandler);
        } else {
            removeListener(secureErrorHandler);
        }
    }

    /**
     * Both overloads return the listeners' response when there is one and otherwise fall back to
     * default loading; this string form is final, so subclasses customise through
     * anyListenerOverrides.
     */
    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        WebResourceResponse rv = overrideUrlFromListeners(view, url);
        return rv == null ? super.shouldInterceptRequest(view, url) : rv;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        WebResourceResponse rv = overrideUrlFromListeners(view, request.getUrl().toString());
        return rv == null ? super.shouldInterceptRequest(view, request) : rv;
    }

    private WebResourceResponse overrideUrlFromListeners(WebView view, String url) {
        // In secure mode plain HTTP requests are answered with the bundled error page
        if (secure && "http".equals(Uri.parse(url).getScheme().toLowerCase())) {
            // The page body comes from an Environment2 property; when it is missing, the empty
            // default yields an empty response, which still stops the HTTP request.
            String errorPage = Android.injector.getInstance(Environment2.class).getProperty("secure_connection_error.html", "");
            return new WebResourceResponse("text/html", "UTF-8", new ByteArrayInputStream(errorPage.getBytes()));
        }

        return anyListenerOverrides(view, url);
    }

    /**
     * Hook for subclasses; null means the request is not intercepted and WebView loads it
     * normally.
     */
    protected WebResourceResponse anyListenerOverrides(WebView view, String url) {
        return null;
    }

    /**
     * Does nothing when PDF_VIEWER is off; otherwise the download is wrapped in a Supplier, so no
     * download happens in this method and it runs only when the supplier is called.
     */
    static void openPdf(final String url, final String title) {
        if (ResourceConstants.PDF_VIEWER) {
            ActivityNavigator.create().putExtra(PdfViewActivity.titleKey, title).putExtra(PdfViewActivity.documentKey, (Supplier<File>) () -> {
                return resolvePdfFile(url);
            }).start(PdfViewActivity.class);
        }
    }

    private static File resolvePdfFile(String url) {
        return WebHelper.downloadFile(url);
    }

}
