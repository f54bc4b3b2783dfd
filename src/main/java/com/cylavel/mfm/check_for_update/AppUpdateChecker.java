/*
 * Decides, from Settings2 update information, whether to force, offer or skip an app update.
 * showUpdatePrompt starts MandatoryAppUpdateActivity when the installed versionCode is below the
 * mandatory version. Otherwise it asks shouldShowPrompt whether to show UpdateFoundDialog. The
 * FinancialInstitution holds the shared state: the version last shown, the version the user
 * ignored and when the dialog last stayed open. After writing updateDialogLastShown or
 * ignoredVersion, the code calls cacheLifecycleService.start(). The dialog's answer can record the
 * ignored version and open the app store.
 */
package com.cylavel.mfm.check_for_update;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.cylavel.common.android.AppContext;
import com.cylavel.common.android.Android;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.mfm.FinancialInstitution;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.ServiceLocator;
import com.cylavel.mfm.dialog.DialogBuilder;
import com.cylavel.mfm.iws.Settings2;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import com.cylavel.ofxclmobile.R;

public class AppUpdateChecker {

    private AppUpdateChecker(){}

    /**
     * 24 * 3600 * 1000 = 86,400,000 ms. The product is computed in int, where it fits, then
     * widened to long.
     */
    private static final long ONE_DAY_MILLIS=24*3600*1000;

    /**
     * Does nothing unless the update is flagged available and latestVersion is set and above the
     * installed versionCode. For example, with installed 40, latest 42 and mandatory 41, the
     * mandatory screen opens. With mandatory 40 or null, the code falls through to the optional
     * dialog.
     */
    public static void showUpdatePrompt(final Settings2 updateState, final FinancialInstitution institution) {
        if(updateState.updateAvailable
                && updateState.appUpdate.latestVersion!=null
                && updateState.appUpdate.latestVersion > AppContext.versionCode) {

            if(updateState.appUpdate.mandatoryVersion!=null && AppContext.versionCode < updateState.appUpdate.mandatoryVersion){
                // Starting an activity from the application context rather than an Activity
                // requires FLAG_ACTIVITY_NEW_TASK.
                Intent intent=new Intent(AppContext.application, MandatoryAppUpdateActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.application.startActivity(intent);
            }
            else if(shouldShowPrompt(updateState, institution)) {
                final UpdateFoundDialog dialog =new UpdateFoundDialog(updateState);
                dialog.setTitle(updateState.appUpdate.updateMessage.title);
                // The visible message is rendered in a WebView, so accessibility gets the title
                // plus the HTML converted to styled text.
                dialog.setAccessibilityMessageParts(updateState.appUpdate.updateMessage.title, Html.fromHtml(updateState.appUpdate.updateMessage.html));
                dialog.show();
                // Remember when the prompt was shown unless the user already answered it
                ViewUtils.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // If onResult has already set dismissed within the 1000 ms delay,
                        // updateDialogLastShown keeps its old value, so the one-day wait in
                        // shouldShowPrompt does not restart.
                        if(!dialog.dismissed){
                            institution.updateDialogLastShown=System.currentTimeMillis();
                            ServiceLocator.cacheLifecycleService.start();
                        }
                    }
                }, 1000);
                // Written at once, unlike updateDialogLastShown, so the never-shown clause of
                // shouldShowPrompt stops matching for this version.
                institution.lastShownVersion=updateState.appUpdate.latestVersion;
            }
        }
    }

    /**
     * Returns true when latestVersion is newer than the ignored version and at least a day has
     * passed since the last recorded showing, or when this version has never been shown. For
     * example, with ignored 42 and latest 42, the first clause fails, so it returns true only if
     * lastShownVersion is below 42.
     */
    private static boolean shouldShowPrompt(Settings2 state, FinancialInstitution institution) {
        return (state.appUpdate.latestVersion>institution.ignoredVersion
                && (System.currentTimeMillis()-institution.updateDialogLastShown>=ONE_DAY_MILLIS))
            || (institution.lastShownVersion < state.appUpdate.latestVersion);
    }

    /**
     * Two-button dialog with Ignore added before Update. Its body, built in addMessageView, holds
     * a don't-show-again checkbox and a WebView for the HTML message.
     */
    private static class UpdateFoundDialog extends DialogBuilder {
        CheckBox dontShowAgainCheckbox;

        /**
         * onResult tests result == updateButtonText, so Update is recognized only if the result is
         * this exact instance given to addButton.
         */
        final CharSequence updateButtonText= Android.getText(R.string.updateDialogUpdateButton);
        final Settings2 updateInfo;
        /**
         * Set in onResult and read by the delayed task in showUpdatePrompt, both on the main
         * thread.
         */
        boolean dismissed;

        private UpdateFoundDialog(Settings2 updateInfo) {
            addButton(Android.getText(R.string.updateDialogIgnoreButton));
            addButton(updateButtonText);
            this.updateInfo=updateInfo;
        }

        @Override
        protected void addMessageView(ViewGroup viewGroup) {
            View view = ViewListeners.inflateAttached(R.layout.app_update_found_dialog, null);

            dontShowAgainCheckbox = view.findViewById(R.id.dontShowAgainCheckbox);

            WebView webWiew = view.findViewById(R.id.messageWebView);
            CurrencyFormatUtils.loadHtmlIntoWebViewWithStyle(webWiew, updateInfo.appUpdate.updateMessage.html, Android.getString(R.string.updateDialogMandatoryText), R.style.DialogMessageText);

            viewGroup.addView(view);
        }

        @Override
        protected void onResult(Object result) {
            dismissed = true;
            // The checkbox counts whichever button was pressed. dontShowAgainCheckbox is assigned
            // in addMessageView, which must have run first. The ignored version comes from
            // MfmApp.getUserSettings() rather than updateInfo.
            if(dontShowAgainCheckbox.isChecked()){
                MfmApp.getInstitution().ignoredVersion = MfmApp.getUserSettings().appUpdate.latestVersion;
                ServiceLocator.cacheLifecycleService.start();
            }

            // Identity comparison; apart from the checkbox handling above, Ignore only closes the
            // dialog.
            if(result==updateButtonText) {
                CurrencyFormatUtils.openAppStore(AppContext.packageName, Android.getString(R.string.updateDialogNoMarketMessage));
            }
        }
    }
}
