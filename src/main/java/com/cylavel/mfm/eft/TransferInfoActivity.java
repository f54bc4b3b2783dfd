/*
 * Shows every field of one EftTransfer received as the default extra and, when the transfer allows
 * it, cancels it through EftService. updateStateOwner sets the layout first, before any injected
 * view is touched, then fills the views and wires the cancel button. A recurring transfer goes
 * through CancelSeriesDialog to choose between this occurrence and the whole series, while a
 * single transfer gets a plain confirmation. Both paths end in cancelTransfer, which runs the
 * service call under a progress controller and then closes the screen.
 */
package com.cylavel.mfm.eft;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.mfm.DateFormats;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.dialog.DialogBuilder;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.ui.ServiceProgressController;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import com.cylavel.ofxclmobile.R;

import javax.inject.Inject;

import roboguice.inject.InjectView;

/**
 * Details of one external transfer, passed as the default extra. A cancellable transfer can be
 * canceled; for a recurring one the user cancels either this transfer or the whole series.
 */
public class TransferInfoActivity extends MfmActivity {

    @InjectView(R.id.statusIcon)
    private ImageView statusIcon;

    @InjectView(R.id.statusField)
    private TextView statusField;

    @InjectView(R.id.fromAccountField)
    private TextView fromAccountField;

    @InjectView(R.id.toAccountField)
    private TextView toAccountField;

    @InjectView(R.id.amountField)
    private TextView amountField;

    @InjectView(R.id.dateField)
    private TextView dateField;

    @InjectView(R.id.frequencyField)
    private TextView frequencyField;

    @InjectView(R.id.endRecurrenceWrapper)
    private View endRecurrenceWrapper;

    @InjectView(R.id.endRecurrenceField)
    private TextView endRecurrenceField;

    @InjectView(R.id.descriptionWrapper)
    private View descriptionWrapper;

    @InjectView(R.id.descriptionField)
    private TextView descriptionField;

    @InjectView(R.id.cancelTransferButton)
    private Button cancelTransferButton;

    @Inject
    private EftService eftService;

    public TransferInfoActivity() {
        super(UiRegions.transferInfoRegion);
    }

    @Override
    protected void updateStateOwner() {
        setContentView(R.layout.eft_transfer_info_activity);
        setTitle(R.string.eftTransferInfoTitle);

        // The extra is the EftTransfer that the tapped list row returned from getViewType in
        // ReviewTransfersFragment.
        final EftTransfer transfer = getDefaultExtra();

        statusIcon.setImageResource(EftDisplay.getStatusIcon(transfer));
        // Status wording comes from ReviewTransfersFragment.statusText, so a scheduled recurring
        // transfer shows its schedule here as well.
        statusField.setText(ReviewTransfersFragment.statusText(transfer));
        fromAccountField.setText(transfer.fromAccount.toString());
        toAccountField.setText(transfer.toAccount.toString());
        amountField.setText(CurrencyFormatUtils.groupCurrencyDigits(CurrencyFormatUtils.truncateToCents(transfer.amount)));
        dateField.setText(DateFormats.longDateFormat.format(transfer.processingDate.toDate()));
        // The frequency line is filled for every transfer, recurring or not; only the
        // end-of-recurrence row is hidden for one-time transfers.
        frequencyField.setText(EftDisplay.describeFrequency(transfer.frequency, transfer.getStartDate()));
        // A one-time transfer passes null here, which hides the field together with its wrapper. A
        // recurring transfer shows how its series ends, built from the end recurrence, the end
        // date and the repeat count.
        ViewUtils.setTextOrHideView(endRecurrenceField, transfer.isRecurring()
                ? EftDisplay.describeEndRecurrence(transfer.getEndRecurrence(), transfer.getEndDate(), transfer.repeatCount)
                : null, endRecurrenceWrapper);
        // When there is no description, the description row is hidden with its wrapper.
        ViewUtils.setTextOrHideView(descriptionField, transfer.description, descriptionWrapper);

        // The button is hidden for transfers that are not cancellable; the click listener below is
        // attached either way.
        ViewUtils.setVisible(cancelTransferButton, transfer.cancellable);
        ViewListeners.setOnClickListener(cancelTransferButton, new Runnable() {
            @Override
            public void run() {
                // Recurring transfers need the scope choice. A single transfer is canceled with
                // thisTransferOnly set to true once the confirmation is accepted.
                if (transfer.isRecurring()) {
                    new CancelSeriesDialog(transfer).show();
                } else {
                    DialogBuilder.showConfirmation(null, Android.getText(R.string.eftCancelTransferConfirmation), new Runnable() {
                        @Override
                        public void run() {
                            cancelTransfer(transfer, true);
                        }
                    }, null);
                }
            }
        });
    }

    /**
     * Asks whether only this occurrence or every transfer of the series is canceled.
     */
    private static class CancelSeriesDialog extends DialogBuilder {
        /**
         * Both labels are kept as fields because onResult matches the pressed button by identity
         * against these same instances.
         */
        private final CharSequence thisOnlyText = Android.getText(R.string.eftCancelThisTransferOnly);
        private final CharSequence seriesText = Android.getText(R.string.eftCancelAllTransfers);
        private final EftTransfer transfer;

        CancelSeriesDialog(EftTransfer transfer) {
            this.transfer = transfer;
            setMessageTextResource(R.string.eftCancelRecurringTransferConfirmation);
            // onResult acts only on the two label results, so any other result, such as one from
            // this cancel button, does nothing.
            addCancelButton();
            addButton(thisOnlyText);
            addButton(seriesText);
        }

        @Override
        protected void onResult(Object resultKey) {
            // The == comparison works only because addButton received these exact objects; a new
            // text with equal content would not match.
            if (resultKey == thisOnlyText) {
                // true cancels only this occurrence; the false below cancels the whole series.
                cancelTransfer(transfer, true);
            } else if (resultKey == seriesText) {
                cancelTransfer(transfer, false);
            }
        }
    }

    /**
     * The transfers reload after the cancel; this screen then closes.
     */
    private static void cancelTransfer(final EftTransfer transfer, final boolean thisTransferOnly) {
        // The controller is built inside a static method, so it carries its own injected
        // EftService instead of using the activity's field.
        new ServiceProgressController() {
            @Inject
            EftService eftService;

            @Override
            protected void execute() {
                // The transfer's id and the scope flag are passed to cancelTransfer2 unchanged.
                eftService.cancelTransfer2(transfer.transferId, thisTransferOnly);
            }

            @Override
            protected void onSuccess() {
                // A static method has no activity reference, so the screen is closed through
                // Android.getActivity().
                Android.getActivity().finish();
            }
        }.start();
    }
}
