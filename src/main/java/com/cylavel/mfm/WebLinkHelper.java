/*
 * Ties a progress bar to a web view's page and load-progress events. It also turns the URLs and
 * phone numbers in a TextView into clickable links. linkify first adds the links, then wraps each
 * URLSpan in a SafeUrlSpan, then sets the text back with link handling. A SafeUrlSpan passes
 * clicks to the original span and shows a toast if opening the link fails.
 */
package com.cylavel.mfm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.AppContext;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.webkit.EnhancedWebChromeClient;
import com.cylavel.common.android.webkit.ListenerWebViewClient;
import com.cylavel.common.android.webkit.PageListener;
import com.cylavel.common.android.webkit.WebChromeListener;
import com.cylavel.mfm.app_core.R;
import com.cylavel.mfm.ui.MfmProgressBar;

import java.io.File;

public class WebLinkHelper {
	/**
	 * Private app directory named "mfm", obtained once when the class loads, so the application
	 * context must already be set by then.
	 */
	public final static File mfmDir = AppContext.application.getDir("mfm", Context.MODE_PRIVATE);

	private WebLinkHelper() {}

	public static void bindWebView(final MfmProgressBar progressBar, ListenerWebViewClient webViewClient, EnhancedWebChromeClient webChromeClient) {
		webViewClient.addListener(new PageListener() {
			@Override
			public void onPageStarted(WebView view, String url) {
				ViewUtils.setVisible(progressBar, true);
				progressBar.setBackIndeterminate();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				ViewUtils.setVisible(progressBar, false);
			}
		});
		webChromeClient.addListener(new WebChromeListener() {
			@Override
			public void onProgress(WebView view, int p) {
				// The bar stays visible while progress is below 100. Below 20 it is indeterminate;
				// otherwise it shows the value. Example: 10 stays indeterminate, 55 sets 55, and
				// 100 hides the bar.
				ViewUtils.setVisible(progressBar, p < 100);
				if (p < 20)
					progressBar.setBackIndeterminate();
				else if (p < 100)
					progressBar.setProgress(p);
			}
		});
	}


	public static void linkify(TextView tv) {
		Linkify.addLinks(tv, Linkify.WEB_URLS);
		PhoneLinkifier.linkifyPhones(tv, null);
		wrapUrlSpans(tv);
		ViewUtils.setTextWithLinks(tv, tv.getText());
	}

	/**
	 * Wraps the URL spans of the text so that a failure while opening a link shows a toast instead of
	 * propagating out of onClick().
	 */
	private static void wrapUrlSpans(TextView tv) {
		CharSequence text = tv.getText();
		// A SpannedString cannot take new spans, so it is copied into a SpannableString, and the
		// copy must then be set back on the view.
		if (text instanceof SpannedString)
			text = SpannableString.valueOf(text);
		if (!(text instanceof Spannable))
			return;
		Spannable spannable = (Spannable) text;
		URLSpan[] spans = spannable.getSpans(0, spannable.length(), URLSpan.class);
		boolean hasUnwrappedSpans = false;
		for (URLSpan span : spans) {
			if (!(span instanceof SafeUrlSpan)) {
				// The wrapper is added over the same range before the original is removed, so the
				// link keeps its place. Spans that are already wrapped are skipped, so calling
				// this again does not wrap them twice.
				spannable.setSpan(new SafeUrlSpan(span), spannable.getSpanStart(span), spannable.getSpanEnd(span), 0);
				spannable.removeSpan(span);
				hasUnwrappedSpans = true;
			}
		}
		if (hasUnwrappedSpans)
			tv.setText(spannable);
	}

	@SuppressLint("ParcelCreator")
	private static class SafeUrlSpan extends URLSpan {
		final URLSpan delegate;

		SafeUrlSpan(URLSpan span) {
			// Passing the same URL keeps getURL() identical to that of the wrapped span.
			super(span.getURL());
			this.delegate = span;
		}

		@Override
		public void onClick(View widget) {
			try {
				delegate.onClick(widget);
			} catch (Throwable e) {
				Toast.makeText(Android.getActivity(), Android.getText(R.string.urlIsMalformedToast), Toast.LENGTH_LONG).show();
			}
		}
	}
}
