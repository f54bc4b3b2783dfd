/*
 * WebView client for ad banners that records whether any load error occurred. Once a page
 * finishes, it asks AdBanners to update the ads container's collapsed state from that record. The
 * error callbacks set a shared flag that the page-finished listener reads later, so an error
 * counts only if it arrives before onPageFinished runs. A static listener decides URL overriding
 * from the main client's page-finished state.
 */
package com.cylavel.mfm.targeted_ads;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.webkit.ListenerWebViewClient;
import com.cylavel.common.android.webkit.PageListener;
import com.cylavel.mfm.web.UrlSchemeWebViewClient;

public class AdWebViewClient extends UrlSchemeWebViewClient {

    /**
     * Set by either error callback and never cleared in this class, so one failure affects every
     * later page-finished update from this client.
     */
    private boolean hasReceivedError;

    AdWebViewClient() {
        addListenerFirst(externalLinkHandler);
        addListener(pageFinishedListener);

        // Updates the ads container once the page has finished loading,
        // depending on whether an error was received.
        addListenerFirst(new PageListener() {
            private void updateVisibility(WebView view) {
                // The value passed as collapsed is the inverse of the error flag, so a page that
                // loaded without errors passes true.
                Android.injector.getInstance(AdBanners.class)
                    .setContainerCollapsed(view, !hasReceivedError);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The AdBanners update touches views, so it is handed to the main-thread helper,
                // and this callback waits until it has run.
                ViewUtils.runOnMainThreadAndWait(() -> updateVisibility(view));
            }
        });
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Fires for failures of any request, subresources included, because
        // request.isForMainFrame() is not checked.
        hasReceivedError = true;
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        hasReceivedError = true;
    }

    /**
     * Static and stateless, so one instance is shared by every AdWebViewClient, and its answer
     * comes only from the client passed in.
     */
    private static final PageListener pageFinishedListener = new PageListener() {
        @Override
        public boolean shouldOverrideUrl(WebView view, String url, ListenerWebViewClient mainWebClient) {
            // Navigation is overridden once the initial page has finished loading
            return mainWebClient.isPageFinished();
        }
    };
}
