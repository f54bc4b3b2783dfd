/*
 * Asks the user to tick a confirmation checkbox before the claim wizard continues on to card
 * options. The checkbox writes its state into claimDraft.prosecuteConfirmed and enables Continue
 * only while it is ticked. Because both views start from the saved flag, returning to this screen
 * shows the earlier choice again.
 */
package com.cylavel.mfm.claims_center.draft_wizard;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.core.view.ViewCompat;

import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.UserInteractionTracker;
import com.cylavel.mfm.analytics.AnalyticsFacade;
import com.cylavel.mfm.claims_center.ClaimDraft;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.ofxclmobile.R;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public class ProsecuteConfirmationActivity extends MfmActivity {
    @Inject
    private ClaimDraft claimDraft;

    @InjectView(R.id.prosecuteConfirmedCheckbox)
    private CheckBox confirmedCheckbox;
    @InjectView(R.id.prosecuteConfirmedHintText)
    private View hintText;
    @InjectView(R.id.cancelClaimButton)
    private Button cancelButton;
    @InjectView(R.id.continueClaimButton)
    private Button continueButton;


    public ProsecuteConfirmationActivity() {
        super(UiRegions.prosecuteConfirmationRegion, new ActivityOptions());
    }

    @Override
    protected void onPreCreate(Bundle savedInstanceState) {
        setContentView(R.layout.claims_center_prosecute_confirmation);

        setTitle(R.string.claimsCenterFraudConfirmationTitle);

        // The hint is hidden from accessibility services so that it is not read out separately
        // from the checkbox.
        ViewCompat.setImportantForAccessibility(hintText, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO);

        //Minor hack to sync padding of checkbox and text.
        hintText.setPadding(confirmedCheckbox.getCompoundPaddingLeft(), 0, 0, 0);

        // Continue starts disabled unless the draft already holds a confirmation.
        continueButton.setEnabled(claimDraft.prosecuteConfirmed);
        confirmedCheckbox.setChecked(claimDraft.prosecuteConfirmed);

        ViewListeners.setOnClickListener(cancelButton, new Runnable() {
            @Override
            public void run() {
                new CancelWizardDialog().show();
            }
        });

        ViewListeners.setOnClickListener(continueButton, new Runnable() {
            @Override
            public void run() {
                ActivityNavigator.startActivity(CardsOptionsActivity.class);
            }
        });

        // Each click records the new checked state in analytics as 1 or 0, stores it in the draft
        // and enables or disables Continue to match.
        ViewListeners.setOnClickListener(confirmedCheckbox, new Runnable() {
            @Override
            public void run() {
                AnalyticsFacade.trackEvent(UserInteractionTracker.getCurrentRegionLabel(), "USER_INTERACTION",
                        "BUTTON_CONFIRMATION", confirmedCheckbox.isChecked() ? 1 : 0);
                claimDraft.prosecuteConfirmed = confirmedCheckbox.isChecked();
                continueButton.setEnabled(confirmedCheckbox.isChecked());
            }
        });
    }

    @Override
    protected void handleBackPressedDefault() {
        // Back leaves the wizard step and returns to ClaimDetailsActivity; the confirmation flag
        // in the draft is left as it is.
        ActivityNavigator.create().returnTo(ClaimDetailsActivity.class);
    }
}
