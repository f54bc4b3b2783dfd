/*
 * Shows the details of one payment history item passed in as the screen's default extra, and lets
 * the user email or dial the recipient or cancel a pending payment. updateStateOwner fills every
 * field from that item, hides optional fields that are empty, picks a status icon and looks up the
 * funding account through AccountsService. Cancelling writes the item into the shared
 * PaypalPaymentState and then starts the PaypalRefundActivity run. onRefreshViews ties the
 * screen's loading state to that same run.
 */
package com.cylavel.mfm.paypal;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.mfm.DateFormats;
import com.cylavel.mfm.PhoneLinkifier;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.accounts.AccountsService;
import com.cylavel.mfm.accounts.json.Account;
import com.cylavel.mfm.paypal.json.HistoryItemStatus;
import com.cylavel.mfm.paypal.json.PaymentType;
import com.cylavel.mfm.paypal.json.PaypalAccount;
import com.cylavel.mfm.paypal.json.PaypalHistoryItem;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.mfm.util.AccountFormatUtils;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import com.cylavel.ofxclmobile.R;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public class PaypalHistoryViewActivity extends MfmActivity {
    @InjectView(R.id.paypalTrnAmount)
    private TextView amountText;

    @InjectView(R.id.FormPaymentType)
    private TextView paymentTypeText;

    @InjectView(R.id.FormDescription)
    private TextView descriptionText;

    @InjectView(R.id.FormReceiverName)
    private TextView receiverNameText;

    @InjectView(R.id.FormStatus)
    private TextView statusText;

    @InjectView(R.id.FormTimestamp)
    private TextView timestampText;

    @InjectView(R.id.FormRecipientEmail)
    private TextView recipientEmailText;

    @InjectView(R.id.FormRecipientPhone)
    private TextView recipientPhoneText;

    @InjectView(R.id.FormAccount)
    private TextView accountText;

    @InjectView(R.id.statusIcon)
    private ImageView statusIcon;

    @InjectView(R.id.descriptionLayout)
    private FrameLayout descriptionLayout;

    @InjectView(R.id.cancelPaymentButton)
    private Button cancelPaymentButton;

    @Inject
    private PaypalHistoryStore historyStore;

    /**
     * Run started when the user cancels a pending payment; its progress drives the loading state
     * in onRefreshViews.
     */
    @Inject
    private PaypalRefundActivity refundActivity;

    @Inject
    private AccountsService accountsService;

    /**
     * Shared payment state; selectPayment writes the chosen history item into it before the refund
     * run starts.
     */
    @Inject
    private PaypalPaymentState paymentState;

    public PaypalHistoryViewActivity() {
        super(UiRegions.paypalHistoryViewRegion);
    }

    @Override
    protected void updateStateOwner() {
        setContentLayout(R.layout.paypal_history_view_activity, 0, R.layout.paypal_history_view_activity_appbar_collapsing);
        setTitle(R.string.titlePaypalPaymentDetails);
        // The extra is cast without a check, so the screen must be started with a
        // PaypalHistoryItem; a missing extra fails at the first field access below.
        PaypalHistoryItem historyItem = (PaypalHistoryItem) getDefaultExtra();

        // The amount is formatted as a number first and the result is then passed through digit
        // grouping.
        amountText.setText(CurrencyFormatUtils.groupCurrencyDigits(CurrencyFormatUtils.formatNumber(historyItem.amount)));
        // The description passes descriptionLayout as the view to hide, so an empty description
        // removes its whole frame, while the recipient name hides only its own text view.
        ViewUtils.setTextOrHideView(descriptionText, historyItem.description, descriptionLayout);
        ViewUtils.setTextOrHideView(receiverNameText, historyItem.recipientName, receiverNameText);
        // Only PERSONAL selects the personal label; any other payment type, null included, shows
        // the goods-or-service label.
        paymentTypeText.setText(Android.getText(historyItem.paymentType == PaymentType.PERSONAL
                                  ? R.string.paypalPaymentTypeLabelPersonal
                                  : R.string.paypalPaymentTypeLabelGoodsOrService));
        statusText.setText(PaypalStatusLabels.historyStatusLabel(historyItem.status));
        timestampText.setText(DateFormats.longDateFormat.format(historyItem.timeStamp));

        ViewUtils.setTextOrHideView(recipientEmailText, historyItem.recipientEmail, recipientEmailText);
        // Tapping the email text hands the recipient email to shareByEmail with this activity as
        // context.
        ViewListeners.setOnClickListener(recipientEmailText, new Runnable() {
            @Override public void run() {
                CurrencyFormatUtils.shareByEmail(PaypalHistoryViewActivity.this, historyItem.recipientEmail);
            }
        });

        ViewUtils.setTextOrHideView(recipientPhoneText, historyItem.recipientPhone, recipientPhoneText);
        // Dialing is wired only when PhoneLinkifier.DIAL_SUPPORTED is true; otherwise the number
        // is shown with no click action.
        if (PhoneLinkifier.DIAL_SUPPORTED) {
            ViewListeners.setOnClickListener(recipientPhoneText, () -> dialRecipientPhone(historyItem));
        }

        // Three icon and background pairs: COMPLETED and PARTIALLY_REFUNDED show success, PENDING
        // and REVERSED_SENDER_REQUEST show pending, and every other status shows failed. The
        // status must be non-null, since a switch on a null enum throws.
        switch (historyItem.status) {
            case COMPLETED:
            case PARTIALLY_REFUNDED:
                statusIcon.setImageResource(R.drawable.mask_ok);
                statusIcon.setBackgroundResource(R.drawable.status_circle_success_small);
                break;
            case PENDING:
            case REVERSED_SENDER_REQUEST:
                statusIcon.setImageResource(R.drawable.mask_status_pending);
                statusIcon.setBackgroundResource(R.drawable.status_circle_pending_small);
                break;
            default:
                statusIcon.setImageResource(R.drawable.mask_cancel);
                statusIcon.setBackgroundResource(R.drawable.status_circle_failed_small);
                break;
        }

        // Only PENDING items get the cancel button; REVERSED_SENDER_REQUEST shares the pending
        // icon but never gets the button.
        if (historyItem.status == HistoryItemStatus.PENDING) {
            cancelPaymentButton.setVisibility(View.VISIBLE);
            ViewListeners.setOnClickListener(cancelPaymentButton, () -> selectPayment(historyItem));
        }

        // historyItem.account must be non-null; a lookup that finds no matching account leaves the
        // field blank through formatAccount.
        PaypalAccount paypalAccount = historyItem.account;
        accountText.setText(formatAccount(accountsService.findAccountByIdAndType(paypalAccount.accountId,
                                                                                 paypalAccount.type)));
    }

    /**
     * Builds a tel: URI from the raw recipient phone; ACTION_DIAL opens the dialer with the number
     * filled in and leaves placing the call to the user.
     */
    private void dialRecipientPhone(PaypalHistoryItem historyItem) {
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + historyItem.recipientPhone)));
    }

    /**
     * The state write comes first so the request is already in place when executeAndGet starts the
     * refund run.
     */
    private void selectPayment(PaypalHistoryItem historyItem) {
        paymentState.paymentRequest = historyItem;
        refundActivity.executeAndGet();
    }

    @Override
    protected void onRefreshViews() {
        // Mirrors the refund run's progress in the loading state on every refresh.
        setLoadingState(refundActivity);
    }

    /**
     * Returns an empty string when no account matched, so the account field shows blank rather
     * than failing.
     */
    private CharSequence formatAccount(Account account) {
        return account == null ? "" : AccountFormatUtils.getDescription(account);
    }
}
