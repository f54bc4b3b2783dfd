/*
 * Singleton ErrorDialogHandler, created only through injection, that passes each error and its
 * dismiss action straight to DialogBuilder.showError.
 */
package com.cylavel.mfm;

import androidx.annotation.Keep;

import com.cylavel.mfm.dialog.DialogBuilder;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
@Keep
public class ErrorDialogManagerImpl implements ErrorDialogHandler {

    @Inject
    private ErrorDialogManagerImpl() {
    }

    @Override
    public void showErrorDialog(Throwable throwable, Runnable actionOnDismiss) {
        DialogBuilder.showError(throwable, actionOnDismiss);
    }
}
