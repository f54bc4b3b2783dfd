/*
 * Web view client that applies account URL rules to a loan offer page: the rules are wrapped in a
 * WebAppUrlHandler added with addListenerFirst, and any intercepted request reaching
 * anyListenerOverrides whose URL a rule matches is answered with an empty HTML page, while other
 * requests fall through to the base client.
 */
package com.cylavel.mfm.web;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.cylavel.common.android.webkit.PageListener;
import com.cylavel.mfm.iws.Settings2;
import org.apache.commons.lang3.ArrayUtils;

import java.io.ByteArrayInputStream;
import java.util.List;

public class LoanOfferWebViewClient extends UrlSchemeWebViewClient {

    private final PageListener urlHandler;

    LoanOfferWebViewClient(List<Settings2.AccountSettings.Entry.UrlRule> offers, WebPageFragment host) {
        urlHandler = new WebAppUrlHandler(offers, host);
        addListenerFirst(urlHandler);
    }

    @Override
    protected WebResourceResponse anyListenerOverrides(WebView view, String url) {
        // URLs handled by the rules are answered with an empty page instead of being loaded
        return urlHandler.shouldOverrideUrl(view, url, this) ? new WebResourceResponse("text/html", "UTF-8", new ByteArrayInputStream(ArrayUtils.EMPTY_BYTE_ARRAY)) : super.anyListenerOverrides(view, url);
    }

}
