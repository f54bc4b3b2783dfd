/*
 * Background task that shows a progress dialog while it runs, updates the dialog text from service
 * status events, and confirms a cancellation or an error before reporting its result. onPrepare
 * builds the dialog, and run2 listens to status events on the current context stack for the length
 * of the work. notifyResult closes the dialog instead of reporting directly. The dialog's onResult
 * then calls getDuration, which shows a cancel or error message when configured and only then
 * reports through BackgroundTask.notifyResult. Setters guarded by assertNotStarted must be called
 * before the task starts.
 */
package com.cylavel.mfm.ui;

import android.view.ViewGroup;
import android.widget.TextView;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.cylavel.common.android.Android;
import com.cylavel.common.android.context.ActivityState;
import com.cylavel.common.lang.function.Consumer;
import com.cylavel.common.system.ContextStack;
import com.cylavel.mfm.BackgroundTask;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.ServiceStatus;
import com.cylavel.mfm.accessibility.AccessibilityUtils;
import com.cylavel.mfm.dialog.DialogActivity;
import com.cylavel.mfm.dialog.DialogBuilder;
import com.cylavel.mfm.dialog.ProgressDialogContentView;
import com.cylavel.ofxclmobile.R;

import java.util.Map;
import java.util.Set;

public abstract class ServiceProgressController extends BackgroundTask {
    /**
     * Maps known service statuses to the string shown in the dialog; LT_FEATURE_AVAILABLE and
     * LT_CALCULATE_PROFIT share one string. Statuses not listed fall back to their own text only
     * if they are Strings.
     */
    private static final Map<ServiceStatus, Integer> STATUS_TITLES = ImmutableMap.<ServiceStatus, Integer>builder()
            .put(ServiceStatus.AUTHENTICATING, R.string.eftTitleAuthenticating)
            .put(ServiceStatus.EFT_GET_TRANSFERS, R.string.eftTitleLoadingTransfers)
            .put(ServiceStatus.EFT_LOADING_ACCOUNTS, R.string.titleLoadingAccounts)
            .put(ServiceStatus.EFT_TRANSFER_FUNDS, R.string.eftTitleProcessingTransfer)
            .put(ServiceStatus.EFT_CREATE_ACCOUNT, R.string.eftTitleCreatingAccount)
            .put(ServiceStatus.EFT_CONFIRM_ACCOUNT, R.string.eftTitleConfirmingAccount)

            .put(ServiceStatus.LT_FEATURE_AVAILABLE, R.string.loanTransferLoading)
            .put(ServiceStatus.LT_HISTORY, R.string.loanTransferLoadHistory)
            .put(ServiceStatus.LT_ACCOUNTS, R.string.loanTransferLoadAccounts)
            .put(ServiceStatus.LT_CALCULATE_PROFIT, R.string.loanTransferLoading)
            .put(ServiceStatus.LT_RECOGNIZE_IMAGE, R.string.loanTransferRecognizeImage)
            .put(ServiceStatus.LT_UPLOAD_LOAN, R.string.loanTransferUploadLoan)
            .put(ServiceStatus.LT_SUBMIT_FOR_MANUAL_PROCESSING, R.string.loanTransferSubmitForManualProcessingSubmittingTransfer)

            .put(ServiceStatus.CC_GET_CARDS, R.string.cardControlsStatusGettingCards)
            .put(ServiceStatus.CC_ENABLE_CARD, R.string.cardControlsStatusEnablingCard)
            .put(ServiceStatus.CC_DISABLE_CARD, R.string.cardControlsStatusDisablingCard)
            .put(ServiceStatus.CC_UPDATE_BILLING_ADDRESS, R.string.cardControlsStatusUpdatingBillingAddress)
            .put(ServiceStatus.CC_UPDATE_DAILY_LIMIT, R.string.cardControlsStatusUpdatingDailyLimit)
            .put(ServiceStatus.CC_UPDATE_MARK_AS_LOST_AND_REORDER, R.string.cardControlsStatusMarkingAsLostAndReordering)
            .put(ServiceStatus.CC_UPDATE_MARK_AS_LOST_WITHOUT_REORDERING, R.string.cardControlsStatusMarkingAsLostWithoutReordering)
            .put(ServiceStatus.CC_ACTIVATE_CARD, R.string.cardControlsStatusActivatingCard)
            .put(ServiceStatus.CC_REORDER_SAME, R.string.cardControlsStatusReoderingSame)
            .put(ServiceStatus.CC_SET_PIN, R.string.cardControlsStatusChangingPin)
            .put(ServiceStatus.CC_GET_TRAVELS, R.string.cardControlsStatusGettingTravels)
            .put(ServiceStatus.CC_ADD_TRAVEL, R.string.cardControlsStatusAddingTravel)
            .put(ServiceStatus.CC_MODIFY_TRAVEL, R.string.cardControlsStatusModifyingTravel)
            .put(ServiceStatus.CC_CANCEL_TRAVEL, R.string.cardControlsStatusDeletingTravel)

            .put(ServiceStatus.CHECK_STOP_PAYMENT_STOPPING_CHECK_PAYMENT, R.string.checkStopPaymentStatusStoppingCheckPayment)
            .build();

    /**
     * Resolved once, when the class loads. These texts still appear in the dialog but are never
     * announced to accessibility services.
     */
    private static final Set<String> SILENT_MESSAGES = ImmutableSet.of(
            Android.getString(R.string.titlePostingRequest),
            Android.getString(R.string.titleReceivingResponse),
            Android.getString(R.string.titleTest));

    /**
     * Initial dialog text and accessibility message; the no-argument constructor uses the
     * please-wait string.
     */
    private final int titleResId;
    private boolean confirmDismiss = true;
    private boolean confirmCancel = true;
    /**
     * Used only as the dialog tag.
     */
    private String title;
    private boolean cancelable = true;
    private boolean showsProgress = true;
    /**
     * Null until onPrepare shows a dialog; it stays null when showsProgress is false.
     */
    private ActivityState dialog;

    private final Consumer<Object> statusListener = new Consumer<Object>() {
        @Override
        public void accept(Object status) {
            // Each status event becomes text first; unknown non-String statuses give null and are
            // skipped.
            final String text = statusText(status);
            // Without a progress dialog there is nothing to show the status in.
            if (dialog == null)
                return;
            if (text != null)
                dialog.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs through the dialog's state, so the current activity is expected to
                        // be the progress DialogActivity, with a ProgressDialogContentView as its
                        // content child.
                        final DialogActivity activity = (DialogActivity) Android.getActivity();
                        final ProgressDialogContentView view = (ProgressDialogContentView) activity.getContentChild();
                        final TextView textView = view.getTextView();

                        // Announced only when the text actually changes and is not one of the
                        // silent messages.
                        if (!SILENT_MESSAGES.contains(text) && !textView.getText().equals(text))
                            AccessibilityUtils.announce(textView, text);

                        textView.setText(text);
                    }
                });
        }
    };


    protected ServiceProgressController(int titleResId) {
        this.titleResId = titleResId;
    }

    protected ServiceProgressController() {
        this(R.string.titlePleaseWait);
    }

    @Override
    protected final void onPrepare() {
        // Without progress, no dialog is shown and dialog stays null.
        if (!showsProgress)
            return;
        dialog = new DialogBuilder() {
            {
                // Back does not close the dialog of a task that cannot be cancelled.
                if (!cancelable)
                    setBlockBack();
            }

            @Override
            protected void addMessageView(ViewGroup container) {
                // The message view starts with the title resource; status updates later replace
                // its text.
                ProgressDialogContentView v = new ProgressDialogContentView();
                v.getTextView().setText(titleResId);
                container.addView(v);
            }

            @Override
            protected void onResult(Object result) {
                // A null dialog result is treated as the user cancelling the task.
                if (result == null)
                    ServiceProgressController.this.cancel();

                ServiceProgressController.this.getDuration();
            }
        }.setTag(title)
                .setAccessibilityMessage(Android.getString(titleResId))
                .show();
    }

    /**
     * Chooses the last step. A cancelled task shows the cancelled-by-user message when
     * confirmCancel is set, and a failed task shows its error when confirmDismiss is set; in both
     * cases the superclass result is reported only after the message's action runs. Otherwise it
     * is reported at once.
     */
    private void getDuration() {
        if (isCancelled()) {
            if (confirmCancel)
                MfmApp.showMessageWithTitleAndAction(null, Android.getString(R.string.msgCanceledByUser), new Runnable() {
                    @Override
                    public void run() {
                        ServiceProgressController.super.notifyResult();
                    }
                });
            else
                super.notifyResult();
        } else if (getError() != null)
            if (confirmDismiss)
                DialogBuilder.showError(getError(), new Runnable() {
                    @Override
                    public void run() {
                        ServiceProgressController.super.notifyResult();
                    }
                });
            else
                super.notifyResult();
        else
            super.notifyResult();
    }

    @Override
    protected final synchronized void notifyResult() {
        // Without a progress dialog the result is reported at once.
        if (dialog == null) {
            super.notifyResult();
            return;
        }
        // Marks the dialog as dismissed by the task and finishes it; the result itself is reported
        // later, from onResult.
        dialog.post(new Runnable() {
            @Override
            public void run() {
                DialogActivity activity = (DialogActivity) Android.getActivity();

                activity.putExtra(DialogActivity.dismissKey, Boolean.TRUE);
                activity.finish();
            }
        });
    }

    @Override
    protected final void run2() {
        // The listener is removed in finally, so status events after this run, or after a failing
        // run, do not reach this task's dialog.
        ContextStack.current().addListener(statusListener);
        try {
            super.run2();
        } finally {
            ContextStack.current().removeListener(statusListener);
        }
    }

    /**
     * Controls whether an error is shown to the user before the result is reported;
     * assertNotStarted allows the change only before the task starts.
     */
    public synchronized ServiceProgressController setConfirmDismiss(boolean confirmDismiss) {
        assertNotStarted();
        this.confirmDismiss = confirmDismiss;
        return this;
    }

    /**
     * Controls whether a cancelled task shows the cancelled-by-user message before reporting.
     */
    public synchronized ServiceProgressController setConfirmCancel(boolean confirmCancel) {
        assertNotStarted();
        this.confirmCancel = confirmCancel;
        return this;
    }

    /**
     * A mapped status comes first; otherwise a String status is used as it is, and anything else
     * yields null.
     */
    private String statusText(Object status) {
        String result = null;
        if (STATUS_TITLES.containsKey(status))
            result = Android.getString(STATUS_TITLES.get(status));

        if (result == null && status instanceof String)
            result = (String) status;

        return result;
    }

    /**
     * A task that cannot be cancelled shows a progress dialog that back does not close.
     */
    public synchronized ServiceProgressController setCancelable(boolean cancelable) {
        assertNotStarted();
        this.cancelable = cancelable;
        return this;
    }

    /**
     * A task without progress shows no dialog, and its status, errors and cancellation are not
     * reported to the user.
     */
    public synchronized ServiceProgressController setShowsProgress(boolean showsProgress) {
        assertNotStarted();
        this.showsProgress = showsProgress;
        return this;
    }

    /**
     * Unlike the other setters this has no start check, but the tag is read in onPrepare, so calls
     * made after that have no effect.
     */
    public ServiceProgressController setTitle2(String title) {
        this.title = title;
        return this;
    }
}
