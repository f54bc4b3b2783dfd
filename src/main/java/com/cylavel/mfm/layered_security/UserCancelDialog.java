/*
 * Yes/No confirmation that shows a message supplied by the caller. Yes completes the given future
 * with USER_CANCELED and finishes the current activity; No leaves the future untouched.
 */
package com.cylavel.mfm.layered_security;

import com.google.common.util.concurrent.SettableFuture;
import com.cylavel.common.android.Android;
import com.cylavel.mfm.dialog.DialogBuilder;
import com.cylavel.ofxclmobile.R;

public class UserCancelDialog extends DialogBuilder {
    private final SettableFuture<AuthorizationResult> callback;
    private final CharSequence yesLabel = Android.getText(R.string.buttonYes);

    public UserCancelDialog(SettableFuture<AuthorizationResult> callback, String originMessage) {
        this.callback = callback;
        setMessageText(originMessage);
        addButton(Android.getText(R.string.buttonNo));
        addButton(yesLabel);
    }

    @Override
    protected void onResult(Object result) {
        // Matches by reference against the stored Yes label, so only that button cancels.
        if (result == yesLabel) {
            callback.set(AuthorizationResult.USER_CANCELED);
            Android.getActivity().finish();
        }
    }
}
