/*
 * Passes WebView progress events and legacy file-chooser events on to the registered
 * WebChromeListener objects, in the order they were added. Subclasses attach their behaviour
 * through addListener.
 */
package com.cylavel.common.android.webkit;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.Collection;

public class EnhancedWebChromeClient extends WebChromeClient {
    /**
     * Every callback walks this list. This class offers no way to remove a listener.
     */
    private final Collection<WebChromeListener> listeners = new ArrayList<>();
    /**
     * Set once the legacy openFileChooser callback has been invoked.
     */
    static volatile boolean fileChooserOpened;

    @Override
    public final void onProgressChanged(WebView view, int progress) {
        for (WebChromeListener l : listeners) {
            l.onProgress(view, progress);
        }
    }

    @Override
    public final void openFileChooser(ValueCallback<Uri> uriCallback, String acceptType, String capture) {
        fileChooserOpened = true;
        for (WebChromeListener l : listeners) {
            l.onOpenFileChooser(uriCallback, acceptType, capture);
        }
    }

    public EnhancedWebChromeClient addListener(WebChromeListener listener) {
        // checkNotNull throws NullPointerException on null, so no null ever reaches the dispatch
        // loops. Returning this lets calls be chained.
        listeners.add(Preconditions.checkNotNull(listener));
        return this;
    }
}
