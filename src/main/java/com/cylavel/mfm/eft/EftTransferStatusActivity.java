/*
 * Result screen after an external transfer attempt. Success means a non-null CreateTransferResult
 * whose transfer id is not -1. That status drives the title, message, app bar icon and visible
 * rows. The request and result arrive as extras under TRANSFER_KEY and RESULT_KEY. Account names
 * are resolved by id on every refresh, with progress bars in place of icons while the accounts
 * loader is pending.
 */
package com.cylavel.mfm.eft;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.mfm.DateFormats;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.TransactionStatus;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.accounts.AccountSelectionAdapter;
import com.cylavel.mfm.eft.wsdl2java.CreateTransferResult;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.ui.StatusActivity;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import com.cylavel.ofxclmobile.R;

import java.util.Date;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public class EftTransferStatusActivity extends StatusActivity {
    /**
     * Extra keys for the transfer request and the createTransfer result; the result may be null
     * after a failed call.
     */
    static final String TRANSFER_KEY = LangUtils.uniqueKey();
    static final String RESULT_KEY = LangUtils.uniqueKey();

    /**
     * Account keys kept so each refresh can look the accounts up again through EftService.
     */
    private String fromAccountId;
    private String toAccountId;

    @Inject
    private EftService eftService;
    @Inject
    private AccountSelectionAdapter accountService;

    @InjectView(R.id.messageField)
    private TextView messageField;

    @InjectView(R.id.iconFrom)
    private ImageView fromIcon;

    @InjectView(R.id.progressBarFrom)
    private ProgressBar fromProgressBar;

    @InjectView(R.id.accountFromField)
    private TextView accountFromField;

    @InjectView(R.id.iconTo)
    private ImageView toIcon;

    @InjectView(R.id.progressBarTo)
    private ProgressBar toProgressBar;

    @InjectView(R.id.accountToField)
    private TextView accountToField;

    @InjectView(R.id.amountField)
    private TextView amountField;

    @InjectView(R.id.dateField)
    private TextView dateField;

    @InjectView(R.id.frequencyWrapper)
    private View frequencyWrapper;

    @InjectView(R.id.frequencyField)
    private TextView frequencyField;

    @InjectView(R.id.endRecurrenceWrapper)
    private View endRecurrenceWrapper;

    @InjectView(R.id.endRecurrenceField)
    private TextView endRecurrenceField;

    @InjectView(R.id.memoWrapper)
    private View memoWrapper;

    @InjectView(R.id.memoField)
    private TextView memoField;

    public EftTransferStatusActivity() {
        super(UiRegions.eftTransferStatusRegion,
                new MfmActivity.ActivityOptions().setDrawerArrow(true),
                EftTabsActivity.class,
                R.layout.eft_transaction_status_activity);
    }

    @Override
    protected void onStatusReady() {
        // The visible title is fixed, and the accessibility title inserts the status title into
        // its "status" placeholder.
        applyTitle(Android.getString(R.string.titleExternalTransfer),
                MfmApp.formatResource(R.string.titleAccessibilityExternalTransfer, "status", getStatusTitle()));

        EftService.TransferRequest2 transfer = (EftService.TransferRequest2) getExtra(TRANSFER_KEY);
        CreateTransferResult result = (CreateTransferResult) getExtra(RESULT_KEY);

        fromAccountId = transfer.fromAccount.accountKey;
        toAccountId = transfer.toAccount.accountKey;

        CharSequence message;
        // On success, a one-time transfer reads as processed today or as scheduled, and a
        // recurring one as recurring; otherwise screenName is shown. result is non-null here
        // because success requires it.
        if (transactionStatus == TransactionStatus.SUCCESS) {
            if (transfer.frequency == Frequency.NONE) {
                message = (result.isIsTodayProcessing()) ?
                        Android.getText(R.string.eftSuccessMessage) :
                        Android.getText(R.string.eftSuccessScheduledMessage);
            } else {
                message = Android.getText(R.string.eftSuccessRecurringMessage);
            }
        } else {
            message = screenName;
        }
        messageField.setText(message);

        amountField.setText(CurrencyFormatUtils.groupCurrencyDigits(transfer.amount));

        // A null result falls back to the requested start date; otherwise the server's processing
        // date is converted from its XML calendar.
        Date date = (result == null) ? transfer.startDate : result.getTransferProcessingDate().toGregorianCalendar().getTime();
        dateField.setText(DateFormats.longDateFormat.format(date));

        // Frequency and end rows need both scheduled display mode and a recurring transfer.
        ViewUtils.setVisible(frequencyWrapper, EftDisplay.isScheduled() && transfer.frequency != Frequency.NONE);
        ViewUtils.setVisible(endRecurrenceWrapper, EftDisplay.isScheduled() && transfer.frequency != Frequency.NONE);

        if (EftDisplay.isScheduled()) {
            frequencyField.setText(EftDisplay.describeFrequency(transfer.frequency, transfer.startDate));
            endRecurrenceField.setText(EftDisplay.describeEndRecurrence(transfer.endRecurrence, transfer.endDate, transfer.repeatCount));
        }

        ViewUtils.setTextOrHideView(memoField, transfer.reference, memoWrapper);

        // Label the fields for accessibility
        CurrencyFormatUtils.setLabelAccessibility(R.id.amountLabel, amountField);
        CurrencyFormatUtils.setLabelAccessibility(R.id.dateLabel, dateField);
        CurrencyFormatUtils.setLabelAccessibility(R.id.frequencyLabel, frequencyField);
        CurrencyFormatUtils.setLabelAccessibility(R.id.endRecurrenceLabel, endRecurrenceField);
        CurrencyFormatUtils.setLabelAccessibility(R.id.memoLabel, memoField);
    }

    @Override
    protected void onRefreshViews() {
        // While accounts load, each side shows a progress bar instead of its icon.
        boolean isLoadingAccounts = eftService.accountsLoader.hasPending();

        ViewUtils.setVisible(fromProgressBar, isLoadingAccounts);
        ViewUtils.setVisible(fromIcon, !isLoadingAccounts);

        ViewUtils.setVisible(toProgressBar, isLoadingAccounts);
        ViewUtils.setVisible(toIcon, !isLoadingAccounts);

        // Texts are rebuilt from the stored ids on each refresh, so they follow the loader's
        // current account list.
        accountFromField.setText(accountService.toText(eftService.findAccountById(fromAccountId)));
        accountToField.setText(accountService.toText(eftService.findAccountById(toAccountId)));

        // Labels are reapplied after the texts change.
        CurrencyFormatUtils.setLabelAccessibility(R.id.fromAccountLabel, accountFromField);
        CurrencyFormatUtils.setLabelAccessibility(R.id.toAccountLabel, accountToField);
    }

    @Override
    protected TransactionStatus getTransactionStatus() {
        CreateTransferResult result = (CreateTransferResult) getExtra(RESULT_KEY);
        // Example: a result with transfer id 123 gives SUCCESS, while id -1 or no result gives
        // FAILED.
        return result != null && result.getTransferId() != -1L ?
                TransactionStatus.SUCCESS : TransactionStatus.FAILED;
    }

    @Override
    protected CharSequence getStatusTitle() {
        // Every status other than SUCCESS gets the failed title.
        switch (transactionStatus) {
            case SUCCESS:
                return Android.getText(R.string.eftStatusSuccess);
            default:
                return Android.getText(R.string.eftStatusFailed);
        }
    }

    @Override
    protected void applyStatusStyle() {
        // Base styling runs first; only the icon is overridden here.
        super.applyStatusStyle();

        CreateTransferResult result = (CreateTransferResult) getExtra(RESULT_KEY);
        EftService.TransferRequest2 transfer = (EftService.TransferRequest2) getExtra(TRANSFER_KEY);

        // On success, a one-time transfer processed today gets pending, a later one-time transfer
        // scheduled, and a recurring one recurring. Otherwise one-time gets failed and recurring
        // gets canceled. result is read only in the success branch, where it cannot be null.
        switch (transactionStatus) {
            case SUCCESS:
                appBarStatusIcon.setImageResource(transfer.frequency == Frequency.NONE && result.isIsTodayProcessing() ?
                        R.drawable.mask_status_pending : transfer.frequency == Frequency.NONE ?
                        R.drawable.mask_status_scheduled : R.drawable.mask_status_recurring);
                break;
            default:
                appBarStatusIcon.setImageResource(transfer.frequency == Frequency.NONE ?
                        R.drawable.mask_status_failed : R.drawable.mask_status_recurring_canceled
                );
                break;
        }
    }
}
