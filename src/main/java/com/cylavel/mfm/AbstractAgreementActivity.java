/*
 * Base screen that shows an agreement page in a WebView with accept and decline buttons.
 * Subclasses supply the URL and the action taken on accept, and declining finishes the activity
 * unless overridden. updateStateOwner inflates the layout and then configures the WebView:
 * JavaScript and file access, DOM storage, external links routed through UrlSchemeWebViewClient,
 * and progress bound to the bar. It wires both buttons and only then loads the URL.
 */
package com.cylavel.mfm;

import android.webkit.WebView;
import android.widget.Button;

import com.cylavel.common.android.webkit.JsDialogBugFixedWebChromeClient;
import com.cylavel.common.android.webkit.ListenerWebViewClient;
import com.cylavel.common.android.webkit.WebViewHelper;
import com.cylavel.common.system.Environment2;
import com.cylavel.mfm.app_core.R;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.ui.MfmProgressBar;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.mfm.web.UrlSchemeWebViewClient;

import javax.annotation.Nullable;
import javax.inject.Inject;

public abstract class AbstractAgreementActivity extends MfmActivity {
  @Inject protected Environment2 environment;
  protected int titleRes;
  private int appbarLayoutRes;
  protected Button acceptButton;
  protected Button declineButton;

  /**
   * Short form with no activity options and no app bar layout (0).
   */
  protected AbstractAgreementActivity(UiRegion region, int titleRes) {
    super(region, null);
    this.titleRes = titleRes;
    this.appbarLayoutRes = 0;
  }

  protected AbstractAgreementActivity(
      UiRegion region,
      @Nullable MfmActivity.ActivityOptions options,
      int titleRes,
      int appbarLayoutRes
  ) {
    super(region, options);
    this.titleRes = titleRes;
    this.appbarLayoutRes = appbarLayoutRes;
  }

  protected abstract void onAccepted();

  protected abstract String getUrl();

  @Override
  protected void updateStateOwner() {
    // The layout must be set before the findViewById calls below, which return null for views that
    // are not in the current layout.
    setContentLayout(R.layout.agreement_activity, appbarLayoutRes, 0);
    setTitle(titleRes);

    MfmProgressBar progressBar = findViewById(R.id.progressBar);
    WebView webView = findViewById(R.id.agreementActivityWebView);
    acceptButton = findViewById(R.id.agreementActivityAcceptButton);
    declineButton = findViewById(R.id.agreementActivityDeclineButton);
    {
      WebViewHelper.enableJsAndFileAccess(webView);
      webView.getSettings().setDomStorageEnabled(true);

      ListenerWebViewClient webViewClient =
          new UrlSchemeWebViewClient().addListener(UrlSchemeWebViewClient.externalLinkHandler);
      webView.setWebViewClient(webViewClient);

      JsDialogBugFixedWebChromeClient chromeClient = new JsDialogBugFixedWebChromeClient();
      webView.setWebChromeClient(chromeClient);

      WebLinkHelper.bindWebView(progressBar, webViewClient, chromeClient);
    }

    ViewListeners.setOnClickListener(acceptButton, new Runnable() {
      @Override
      public void run() {
        onAccepted();
      }
    });

    ViewListeners.setOnClickListener(declineButton, new Runnable() {
      @Override
      public void run() {
        onDeclined();
      }
    });

    // Loading comes last, so the clients and button listeners are already in place when page
    // events start.
    webView.loadUrl(getUrl());
  }

  /**
   * By default declining just closes the screen; subclasses may override this.
   */
  protected void onDeclined() {
    finish();
  }
}
