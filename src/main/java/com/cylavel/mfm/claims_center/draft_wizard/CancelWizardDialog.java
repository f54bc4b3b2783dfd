/*
 * Shows a No/Yes confirmation for abandoning the claim wizard. On Yes it records the choice in
 * analytics and finishes the current activity; otherwise it only records No.
 */
package com.cylavel.mfm.claims_center.draft_wizard;

import android.app.Activity;

import com.cylavel.common.android.Android;
import com.cylavel.mfm.UserInteractionTracker;
import com.cylavel.mfm.analytics.AnalyticsFacade;
import com.cylavel.mfm.dialog.DialogBuilder;
import com.cylavel.ofxclmobile.R;

class CancelWizardDialog extends DialogBuilder {

    /**
     * Kept as a field because onResult identifies the Yes button by comparing the returned result
     * with this same label.
     */
    private final CharSequence yesLabel = Android.getString(R.string.buttonYes);

    CancelWizardDialog() {
        setMessageText(Android.getString(R.string.claimsCenterCancelWizardTitle));
        addButton(Android.getString(R.string.buttonNo));
        addButton(yesLabel);
    }

    @Override
    protected void onResult(Object buttonResult) {
        // Any result that is not equal to the Yes label falls to the BUTTON_NO branch.
        if (yesLabel.equals(buttonResult)) {
            AnalyticsFacade.trackSimpleEvent(UserInteractionTracker.getCurrentRegionLabel(), "POPUP_CANCEL_CLAIM", "BUTTON_YES");
            Activity activity = Android.getActivity();
            // With no current activity nothing is finished, but the Yes event has already been
            // tracked.
            if (activity != null) {
                activity.finish();
            }
        } else {
            AnalyticsFacade.trackSimpleEvent(UserInteractionTracker.getCurrentRegionLabel(), "POPUP_CANCEL_CLAIM", "BUTTON_NO");
        }
    }
}
