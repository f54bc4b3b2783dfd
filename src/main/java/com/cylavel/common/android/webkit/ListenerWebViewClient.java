/*
 * Passes page-start, page-finish and URL-override callbacks on to PageListener objects in list
 * order, and records whether a page has finished. Override decisions run on the main thread and
 * stop at the first listener that claims the URL.
 */
package com.cylavel.common.android.webkit;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.common.base.Preconditions;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.lang.Log2;

import java.util.ArrayList;
import java.util.List;

public class ListenerWebViewClient extends WebViewClient {
    private static final Log2 log = Log2.LogFactory.create();
    private final List<PageListener> listeners = new ArrayList<>();
    /**
     * Only onPageFinished assigns this field and nothing here clears it, so it stays true after
     * the first finished page.
     */
    private boolean pageFinished;

    public boolean isPageFinished() {
        return pageFinished;
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        for (PageListener l : listeners) {
            l.onPageStarted(view, url);
        }
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        pageFinished = true;
        for (PageListener l : listeners) {
            l.onPageFinished(view, url);
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The listener check runs through ViewUtils.callOnMainThread. The default decision applies
        // only when no listener claims the URL.
        return (Boolean) ViewUtils.callOnMainThread(() -> overrideUrlFromListeners(view, url)) || super.shouldOverrideUrlLoading(view, url);
    }

    private Boolean overrideUrlFromListeners(WebView view, String url) {
        return anyListenerOverrides(view, url);
    }

    public ListenerWebViewClient addListenerFirst(PageListener listener) {
        // The listener goes to index 0, so it is consulted before every listener added earlier.
        listeners.add(0, Preconditions.checkNotNull(listener));
        return this;
    }

    public ListenerWebViewClient addListener(PageListener listener) {
        listeners.add(Preconditions.checkNotNull(listener));
        return this;
    }

    public void removeListener(PageListener l) {
        listeners.remove(l);
    }

    private boolean anyListenerOverrides(WebView view, String url) {
        for (PageListener l : listeners) {
            try {
                // The first listener that returns true ends the loop, and later listeners are not
                // asked.
                if (l.shouldOverrideUrl(view, url, this)) {
                    return true;
                }
            } catch (Throwable x) {
                // A listener that throws is logged and the URL counted as overridden, which blocks
                // the default load.
                log.warn(x);
                return true;
            }
        }
        return false;
    }
}
