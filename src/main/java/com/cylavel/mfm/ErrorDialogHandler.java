/*
 * Declares one callback that takes a throwable and a runnable for an error dialog.
 */
package com.cylavel.mfm;

public interface ErrorDialogHandler {

    void showErrorDialog(Throwable throwable, Runnable action);
}
