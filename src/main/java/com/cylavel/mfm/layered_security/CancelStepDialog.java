/*
 * Asks the user to confirm canceling the current verification step. On Yes it reopens the status
 * screen with the same session and the cancel flag set, then closes the current screen; No only
 * dismisses the dialog.
 */
package com.cylavel.mfm.layered_security;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.mfm.dialog.DialogBuilder;
import com.cylavel.ofxclmobile.R;

class CancelStepDialog extends DialogBuilder {
    private final LsSession session;
    private final CharSequence yesLabel = Android.getText(R.string.buttonYes);

    CancelStepDialog(LsSession session) {
        this.session = session;

        setMessageTextResource(R.string.lsConfirmVerificationCancel);
        addButton(Android.getText(R.string.buttonNo));
        addButton(yesLabel);
    }

    @Override
    protected void onResult(Object result) {
        // Compares by reference, so only the exact yesLabel object given to addButton matches.
        if (result == yesLabel) {
            ActivityNavigator.create()
                    .putExtra(SessionExtras.sessionExtraKey, session)
                    .putExtra("com.cylavel.mfm.layered_security.LsManager#EXTRA_CANCEL_CURRENT_STEP", true)
                    .start(ObtainAuthorizationStatusActivity.class);
            Android.getActivity().finish();
        }
    }
}
