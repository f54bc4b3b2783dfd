/*
 * Screen shown when the user has no eligible loans. If the settings hold a not-eligible page URL,
 * it is loaded in a WebView whose client passes links to the external-link handler; otherwise a
 * fixed unavailable message is shown. The back button runs the injected DeepLinkRunnable.
 */
package com.cylavel.mfm.skip_a_pay;

import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.cylavel.common.android.ViewUtils;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.accounts.DeepLinkRunnable;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.mfm.web.UrlSchemeWebViewClient;
import com.cylavel.ofxclmobile.R;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public class SkipAPayInformationActivity extends MfmActivity {
    @Inject
    private DeepLinkRunnable deepLinkRunnable;
    @InjectView(R.id.skipAPayWebView)
    private WebView webView;
    @InjectView(R.id.skipAPayIsNotAvailableTextView)
    private TextView unavailableView;
    @InjectView(R.id.skipAPayBackToAccountsButton)
    private Button backToAccountsButton;
    @Inject
    private SkipAPaySettingsHolder skipAPayService;

    public SkipAPayInformationActivity() {
        super(UiRegions.skipAPayInformationRegion, new MfmActivity.ActivityOptions().setDrawerArrow(true));
    }

    @Override
    protected void updateStateOwner() {
        setContentView(R.layout.skip_a_pay_information_activity);
        setTitle(R.string.skipAPayInformationTitle);

        ViewListeners.setOnClickListener(backToAccountsButton, deepLinkRunnable);

        // Only one of the WebView and the unavailable text is visible at a time.
        if (skipAPayService.notEligiblePageUrl != null) {
            // The client is set before loadUrl, so links in the loaded page already go through the
            // external-link handler.
            webView.setWebViewClient(new UrlSchemeWebViewClient().addListener(UrlSchemeWebViewClient.externalLinkHandler));
            ViewUtils.setVisible(webView, true);
            ViewUtils.setVisible(unavailableView, false);
            webView.loadUrl(skipAPayService.notEligiblePageUrl);
        } else {
            ViewUtils.setVisible(unavailableView, true);
            ViewUtils.setVisible(webView, false);
        }
    }
}
