/*
 * Review screen shown before an external transfer is created. It reads a TransferRequest2 extra
 * and fills the account, amount, schedule and memo fields. It also renders the terms text, with
 * its link, into a WebView. The confirm button stays disabled until the terms box is checked.
 * Confirming hands the request to a static ServiceProgressController that calls
 * EftService.createTransfer, logs the outcome and opens EftTransferStatusActivity with the
 * request, result and any failure message.
 */
package com.cylavel.mfm.eft;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.ViewOverride;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.common.system.RecordManaged;
import com.cylavel.mfm.ConfirmActivity;
import com.cylavel.mfm.DateFormats;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.ServiceException;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.UserInteractionTracker;
import com.cylavel.mfm.accounts.AccountSelectionAdapter;
import com.cylavel.mfm.eft.wsdl2java.CreateTransferResult;
import com.cylavel.mfm.iws.Settings2;
import com.cylavel.mfm.ui.ServiceProgressController;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import com.cylavel.ofxclmobile.R;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public class EftTransferConfirmActivity extends ConfirmActivity {
    /**
     * Extra key under which the caller places the EftService.TransferRequest2 to confirm.
     */
    static final String TRANSFER_KEY = LangUtils.uniqueKey();

    @Inject
    private Settings2 iwsService;
    @Inject
    private AccountSelectionAdapter accountService;

    @InjectView(R.id.fromAccountField)
    private TextView fromAccountField;

    @InjectView(R.id.toAccountField)
    private TextView toAccountField;

    @InjectView(R.id.amountField)
    private TextView amountField;

    @InjectView(R.id.startDateWrapper)
    private View startDateWrapper;

    @InjectView(R.id.startDateField)
    private TextView startDateField;

    @InjectView(R.id.frequencyWrapper)
    private View frequencyWrapper;

    @InjectView(R.id.frequencyField)
    private TextView frequencyField;

    @InjectView(R.id.endRecurrenceWrapper)
    private View endRecurrenceWrapper;

    @InjectView(R.id.endRecurrenceField)
    private TextView endRecurrenceField;

    @InjectView(R.id.memoView)
    private View memoWrapper;

    @InjectView(R.id.memoField)
    private TextView memoField;

    @InjectView(R.id.termsAndConditionsField)
    private CompoundButton termsCheckBox;

    @InjectView(R.id.termsAndConditions)
    private WebView termsWebView;

    @InjectView(R.id.confirmButton)
    private Button confirmButton;

    /**
     * Whether the terms box is checked; restored into the checkbox and button each time the views
     * are rebuilt.
     */
    @RecordManaged
    private boolean termsAccepted;

    public EftTransferConfirmActivity() {
        super(UiRegions.eftTransferConfirmRegion);
    }

    @Override
    protected void updateStateOwner() {
        setContentView(R.layout.eft_transfer_confirm_activity);

        setTitle(R.string.eftConfirmTransferTitle);

        // Final so the confirm click handler can capture it.
        final EftService.TransferRequest2 transfer = (EftService.TransferRequest2) getExtra(TRANSFER_KEY);

        fromAccountField.setText(accountService.toText(transfer.fromAccount));
        toAccountField.setText(accountService.toText(transfer.toAccount));

        amountField.setText(CurrencyFormatUtils.groupCurrencyDigits(transfer.amount));

        // Start date shows only in scheduled display mode, while the frequency and end rows follow
        // the transfer's frequency, so a one-time transfer hides them.
        boolean isScheduled = EftDisplay.isScheduled();
        ViewUtils.setVisible(startDateWrapper, isScheduled);
        ViewUtils.setVisible(frequencyWrapper, transfer.frequency != Frequency.NONE);
        ViewUtils.setVisible(endRecurrenceWrapper, transfer.frequency != Frequency.NONE);

        // Schedule texts are filled only in scheduled mode; the end description combines the end
        // type, end date and repeat count.
        if (isScheduled) {
            startDateField.setText(DateFormats.longDateFormat.format(transfer.startDate));
            frequencyField.setText(EftDisplay.describeFrequency(transfer.frequency, transfer.startDate));
            endRecurrenceField.setText(EftDisplay.describeEndRecurrence(transfer.endRecurrence, transfer.endDate, transfer.repeatCount));
        }

        ViewUtils.setTextOrHideView(memoField, transfer.reference, memoWrapper);

        // Set before the listener is attached, so restoring the recorded state does not trigger
        // it.
        termsCheckBox.setChecked(termsAccepted);
        confirmButton.setEnabled(termsAccepted);

        ViewListeners.setOnCheckedChangeListener2(termsCheckBox, new Runnable() {
            @Override
            public void run() {
                // The new checked state is read from ViewOverride.getSecondaryFlag rather than
                // from the checkbox.
                termsAccepted = ViewOverride.getSecondaryFlag();
                confirmButton.setEnabled(termsAccepted);

            }
        });

        // Placeholders are substituted first; then the terms URL from the EFT settings becomes a
        // link before the text is loaded with the body style.
        CharSequence html = MfmApp.substituteText(Android.getString(R.string.eftConfirmationText));
        CurrencyFormatUtils.loadHtmlIntoWebViewWithStyle(termsWebView,
                CurrencyFormatUtils.formatLinkText(html, iwsService.eftSettings.termsUrl), null, R.style.Body1_TextSecondaryOnBackground);

        runOnceOnClick(confirmButton, new Runnable() {
            @Override
            public void run() {
                submitTransfer(transfer);
            }
        });

        // Label the fields for accessibility
        CurrencyFormatUtils.setLabelAccessibility(R.id.fromAccountLabel, fromAccountField);
        CurrencyFormatUtils.setLabelAccessibility(R.id.toAccountLabel, toAccountField);
        CurrencyFormatUtils.setLabelAccessibility(R.id.amountLabel, amountField);
        CurrencyFormatUtils.setLabelAccessibility(R.id.startDateLabel, startDateField);
        CurrencyFormatUtils.setLabelAccessibility(R.id.frequencyLabel, frequencyField);
        CurrencyFormatUtils.setLabelAccessibility(R.id.endRecurrenceLabel, endRecurrenceField);
        CurrencyFormatUtils.setLabelAccessibility(R.id.memoLabel, memoField);
    }

    /**
     * Static, so the controller holds no reference to this activity; at completion it reaches the
     * current activity through Android.getActivity().
     */
    private static void submitTransfer(final EftService.TransferRequest2 transfer) {
        new ServiceProgressController() {
            // Declared on the controller itself, since the static method has no activity field to
            // use.
            @Inject
            EftService eftService;

            // Stays null when createTransfer throws, and is still passed to the status screen.
            CreateTransferResult transferResult;

            @Override
            protected void execute() {
                transferResult = eftService.createTransfer(transfer);
            }

            @Override
            protected void onFinally() {
                // The label puts the to-account type first: to type SAV and from type CHK give
                // SAV_TO_CHK. The amount string must parse as a double, so "25.50" is logged as
                // 25.5.
                UserInteractionTracker.trackTransactionFrom(isSucceeded() ? "EFT_TRANSFER" : "EFT_TRANSFER_FAILED",
                        String.format("%s_TO_%s", transfer.toAccount.type.value, transfer.fromAccount.type.value),
                        Double.parseDouble(transfer.amount));
                ((ConfirmActivity) Android.getActivity()).setActionTaken(false);

                Throwable error = getError();
                // Opens the status screen with the request, the result (null after a failure) and
                // the failure message, if any.
                ConfirmActivity.showStatusWithMessage(this,
                        ActivityNavigator.create()
                                .putExtra(EftTransferStatusActivity.TRANSFER_KEY, transfer)
                                .putExtra(EftTransferStatusActivity.RESULT_KEY, transferResult)
                                .toIntent(EftTransferStatusActivity.class),
                        getFailureMessage(error));
            }

            // Null on success; a ServiceException supplies its own message, and any other error
            // gets the generic EFT failure text.
            private CharSequence getFailureMessage(Throwable error) {
                if (error == null) {
                    return null;
                }

                if (error instanceof ServiceException) {
                    return error.getMessage();
                } else {
                    return Android.getText(R.string.eftFailedMessage);
                }
            }
        }.setConfirmDismiss(false).start();
    }
}
