/*
 * Confirmation dialog shown before a card is disabled, with cancel and confirm buttons and a
 * don't-show-again checkbox. Confirming runs the given action; any other result refreshes the
 * activity state. A checked box clears the member setting that triggers this dialog, whichever
 * button was pressed.
 */
package com.cylavel.mfm.card_controls;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.context.ActivityState;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.mfm.CacheLifecycle;
import com.cylavel.mfm.dialog.DialogBuilder;
import com.cylavel.mfm.ofx.OfxMember;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.ofxclmobile.R;

import javax.inject.Inject;

/**
 * Warning dialog shown before a card is disabled.
 */
public class DisableCardWarningDialog extends DialogBuilder {

    @Inject
    private OfxMember ofxSettings;
    @Inject
    private CacheLifecycle bankOperationsMixin;

    private final CharSequence confirmButtonText = Android.getText(R.string.buttonConfirm);
    private final Runnable onConfirm;
    private CompoundButton dontShowAgainCheck;

    DisableCardWarningDialog(Runnable action) {
        onConfirm = action;
        addCancelButton();
        addButton(confirmButtonText);
        setAccessibilityMessage(Android.getText(R.string.cardControlsDisableCardWarning));
        // Members are injected last, and onResult reads the injected fields only after the user
        // has chosen a button.
        Android.injector.injectMembers(this);
    }

    @Override
    protected void addMessageView(ViewGroup container) {
        View dialogView = ViewListeners.inflateAndPrepareAttached(R.layout.cc_disable_card_warning_dialog, null);
        // The checkbox is captured here because onResult reads it, so onResult depends on this
        // method having run first.
        dontShowAgainCheck = (CompoundButton) dialogView.findViewById(R.id.ccDontShowAgainField);
        container.addView(dialogView);
    }

    @Override
    protected void onResult(Object result) {
        // The flag is cleared and bankOperationsMixin started before the button is handled, so
        // even a cancel keeps the warning from appearing next time.
        if (dontShowAgainCheck.isChecked()) {
            ofxSettings.showDisableCardWarning = false;
            bankOperationsMixin.start();
        }

        // Compared by reference with the stored confirm button text.
        if (result == confirmButtonText)
            LangUtils.run(onConfirm);
        else
            ActivityState.refresh();
    }
}
