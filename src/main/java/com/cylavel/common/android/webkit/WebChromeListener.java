/*
 * No-op base for EnhancedWebChromeClient callbacks; subclasses override only what they need.
 */
package com.cylavel.common.android.webkit;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebView;

public class WebChromeListener {
    public void onOpenFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {

    }

    public void onProgress(WebView view, int progress) {

    }
}
