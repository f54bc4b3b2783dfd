/*
 * No-op base for ListenerWebViewClient callbacks; subclasses override what they need and receive
 * the dispatching client.
 */
package com.cylavel.common.android.webkit;

import android.webkit.WebView;

public class PageListener {
    public void onPageStarted(WebView view, String url) {

    }

    /**
     * @return true if should prevent the default
     */
    public boolean shouldOverrideUrl(WebView view, String url, ListenerWebViewClient client) {
        return false;
    }

    public void onPageFinished(WebView view, String url) {

    }
}
