/*
 * Screen that AppUpdateChecker opens when the installed build is below the mandatory version.
 * updateStateOwner sets the layout, wires the update button to the app store and fills the title
 * and WebView from the injected Settings2's mandatoryMessage. It also sets content descriptions
 * and a screen-reader announcement. Back logs out and restarts the app instead of returning to
 * earlier screens.
 */
package com.cylavel.mfm.check_for_update;

import android.text.Html;
import android.webkit.WebView;
import android.widget.TextView;

import com.cylavel.common.android.AppContext;
import com.cylavel.common.android.Android;
import com.cylavel.mfm.RootActivity;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.accessibility.AccessibilityUtils;
import com.cylavel.mfm.iws.Settings2;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import com.cylavel.ofxclmobile.R;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public class MandatoryAppUpdateActivity extends MfmActivity {
    @InjectView(R.id.appUpdateTitle) private TextView titleView;
    @InjectView(R.id.appUpdateWebView) private WebView messageWebView;
    @Inject private Settings2 updateState;

    public MandatoryAppUpdateActivity() {
        // Runs in the mandatory-update UI region, without navigation and with a transparent status
        // bar.
        super(UiRegions.mandatoryAppUpdateRegion, new ActivityOptions().withoutNavigation().withTransparentStatusBar());
    }

    @Override
    protected void updateStateOwner(){
        // RoboGuice fills the @InjectView fields when the content view is set, so the layout must
        // be set before titleView or messageWebView are used.
        setContentView(R.layout.mandatory_app_update_activity);

        setBackgroundImage(R.drawable.logo, false);

        ViewListeners.setOnClickListener(findViewById(R.id.updateButton),new Runnable() {
            @Override
            public void run() {
                CurrencyFormatUtils.openAppStore(AppContext.packageName, Android.getString(R.string.updateDialogNoMarketMessage));
            }
        });

        String title = updateState.appUpdate.mandatoryMessage.title;
        titleView.setText(title);

        String html = updateState.appUpdate.mandatoryMessage.html;
        CurrencyFormatUtils.loadHtmlIntoWebViewWithStyle(messageWebView, html, Android.getString(R.string.updateDialogMandatoryText), R.style.Body1_TextSecondaryOnBackground);

        titleView.setContentDescription(title);
        // The HTML is converted to styled text so accessibility services get readable text instead
        // of markup.
        messageWebView.setContentDescription(Html.fromHtml(html));
        
        // Announces the title as soon as the screen is built, so screen-reader users hear it
        // first.
        AccessibilityUtils.announce(titleView, title);
    }

    @Override
    protected void handleBackPressedDefault() {
        // Back logs out and restarts the app rather than returning to the previous screen.
        RootActivity.logoutRestartingApp();
    }
}
