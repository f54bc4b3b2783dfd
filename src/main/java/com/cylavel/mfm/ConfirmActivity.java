/*
 * Base activity for screens that confirm an action and then move on to a status screen. The static
 * showTransactionStatus family reads a finished BackgroundTask and fills the navigator's extras. A
 * cancelled task gets a pending status with an interrupted title. A succeeded or failed task gets
 * the supplied message or the error's text. Any other state opens an error dialog instead.
 * Subclasses guard their confirm buttons with runOnceOnClick, which shares the actionTaken flag
 * with setActionTaken, so repeat taps are ignored until the flag is cleared.
 */
package com.cylavel.mfm;

import android.view.View;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.common.system.RecordManaged;
import com.cylavel.mfm.dialog.DialogBuilder;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.ui.StatusActivity;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.ofxclmobile.R;
import org.apache.commons.lang3.StringUtils;

import javax.annotation.Nullable;

public class ConfirmActivity extends MfmActivity {

    /**
     * Set by the first handled tap in runOnceOnClick; only setActionTaken clears it again.
     */
    @RecordManaged
    private boolean actionTaken;

    protected ConfirmActivity(UiRegion requiredLoginState) {
        super(requiredLoginState);
    }

    protected ConfirmActivity(UiRegion requiredLoginState, @Nullable ActivityOptions activityOptions) {
        super(requiredLoginState, activityOptions);
    }

    public static void showStatus(BackgroundTask task, ActivityNavigator activityNavigator) {
        showTransactionStatus(task, activityNavigator, null, true /*closeCurrentTask*/);
    }

    public static void showStatusWithMessage(BackgroundTask task, ActivityNavigator activityNavigator, CharSequence successMessage) {
        showTransactionStatus(task, activityNavigator, successMessage, true /*closeCurrentTask*/);
    }

    /**
     * closeCurrentTask chooses activityNavigator.replace() over go() in both the cancelled branch
     * and the finished branch.
     */
    public static void showTransactionStatus(BackgroundTask task, ActivityNavigator activityNavigator, CharSequence successMessage, boolean closeCurrentTask) {
        // Cancellation is checked first and returns early, so a cancelled task never reaches the
        // success or error branch, even when it also holds an error.
        if (task.isCancelled()) {
            activityNavigator
                    .putExtra(StatusActivity.statusKey, TransactionStatus.PENDING)
                    .putExtra(StatusActivity.screenNameKey, Android.getString(R.string.transferInterrupted));
            if (closeCurrentTask) {
                activityNavigator.replace();
            } else {
                activityNavigator.go();
            }
            return;
        }
        Throwable error = task.getError();
        // Success and failure share one status screen and differ only in its title. For example, a
        // successMessage of "Sent" gives "Sent" whatever the error is. An empty message with an
        // error gives the right-hand part of MfmApp.getErrorMessage(error). An empty message with
        // no error puts null.
        if (task.isSucceeded() || error != null) {
            activityNavigator.putExtra(StatusActivity.screenNameKey,
                    StringUtils.isEmpty(successMessage)
                            ? (error == null ? null : MfmApp.getErrorMessage(error).getRight())
                            : successMessage
            );
            if (closeCurrentTask) {
                activityNavigator.replace();
            } else {
                activityNavigator.go();
            }
        } else {
            // Reached only when the task is neither cancelled nor succeeded and has no error, so
            // error is null here.
            DialogBuilder.showError(error, null);
        }
    }

    protected void runOnceOnClick(View view, final Runnable action) {
        ViewListeners.setOnClickListener(view, new Runnable() {
            @Override
            public void run() {
                if (actionTaken) {
                    return;
                }
                // The flag is set before the action runs, so a tap during the action, or after it
                // throws, is still ignored.
                actionTaken = true;
                LangUtils.run(action);
            }
        });
    }

    public void setActionTaken(boolean actionTaken) {
        this.actionTaken = actionTaken;
    }
}
