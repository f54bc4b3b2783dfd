/*
 * Shows a failed-status screen after the initial IWS settings could not be loaded, appending the
 * error text passed in as the default extra to a fixed message. The retry button either opens
 * AidSetupActivity and closes this screen, or starts IwsUpdateCheckTask again. In the second case
 * onRefreshViews sees the task pending and moves on to ObtainingInitialIwsActivity, which comes
 * back here with the new error text if the check fails again. Back logs out and restarts the app.
 */
package com.cylavel.mfm.iws;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.mfm.AidSetupActivity;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.ResourceConstants;
import com.cylavel.mfm.RootActivity;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.ofxclmobile.R;
import org.apache.commons.lang3.StringUtils;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public class FailedToObtainInitialIwsSettingsActivity extends MfmActivity {
    @Inject
    private IwsUpdateCheckTask iwsSettings;
    @InjectView(R.id.appBarStatusIcon)
    private ImageView statusIcon;
    @InjectView(R.id.appBarStatusText)
    private TextView statusText;
    @InjectView(R.id.failedToObtainIws_failureMessage)
    private TextView failureMessage;
    @InjectView(R.id.retryButton)
    private View retryButton;

    public FailedToObtainInitialIwsSettingsActivity() {
        super(UiRegions.failedToObtainInitialIwsRegion, null);
    }

    @Override
    protected void updateStateOwner() {
        setContentLayout(R.layout.failed_to_obtain_initial_iws_settings_activity, 0, R.layout.status_activity_layout_appbar_collapsing);
        setContentBackground(Android.getColor(R.color.statusBackgroundCanceled));
        statusIcon.setImageResource(R.drawable.mask_status_failed);
        statusText.setText(Android.getText(R.string.failedTitle));

        // A null or blank extra becomes empty and the message gets no detail; otherwise the detail
        // gets a leading space and exactly one final period, so "Timeout" becomes " Timeout." and
        // "Timeout." is not doubled.
        String details = StringUtils.stripToEmpty((String) getDefaultExtra());
        if (!StringUtils.isEmpty(details)) {
            details = " " + StringUtils.appendIfMissing(details, ".");
        }
        failureMessage.setText(MfmApp.formatResource(R.string.msgErrorLoadingPresets, "detailedMessage", details));

        ViewListeners.setOnClickListener(retryButton, new Runnable() {
            @Override
            public void run() {
                // When activation is shown, retry goes through setup instead of running the check
                // directly.
                if (ResourceConstants.SHOW_ACTIVATION) {
                    startActivity(new Intent(FailedToObtainInitialIwsSettingsActivity.this, AidSetupActivity.class));
                    finish();
                } else {
                    iwsSettings.executeAndGet();
                }
            }
        });
    }

    @Override
    protected void onRefreshViews() {
        if (iwsSettings.hasPending()) {
            ActivityNavigator.startActivity(ObtainingInitialIwsActivity.class);
        }
    }

    @Override
    protected void handleBackPressedDefault() {
        RootActivity.logoutRestartingApp();
    }
}
