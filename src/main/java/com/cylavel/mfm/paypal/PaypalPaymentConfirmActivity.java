/*
 * Review screen shown before a payment is sent. It reads the pending request and its fee
 * disclosure from the shared PaypalPaymentState and shows the account, amount, recipient, country,
 * payment type, memo, fees and totals. Both registrationRequest and disclosure must be filled
 * before updateStateOwner runs, because every field reads them directly. Tapping the execute
 * button starts the injected PaypalPaymentActivity run, whose progress drives the loading state.
 * Any activity result delivered back here is forwarded unchanged to this screen's caller before it
 * finishes.
 */
package com.cylavel.mfm.paypal;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.mfm.ConfirmActivity;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.WebLinkHelper;
import com.cylavel.mfm.accounts.AccountsService;
import com.cylavel.mfm.accounts.json.Account;
import com.cylavel.mfm.iws.Settings2;
import com.cylavel.mfm.paypal.json.PaymentType;
import com.cylavel.mfm.paypal.json.PaypalAccount;
import com.cylavel.mfm.util.AccountFormatUtils;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import com.cylavel.ofxclmobile.R;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public class PaypalPaymentConfirmActivity extends ConfirmActivity {
    /**
     * Used only to turn the request's account id and type into a readable description.
     */
    @Inject
    private AccountsService accountsManager;

    /**
     * Shared state holding the registration request and the disclosure data read below.
     */
    @Inject
    private PaypalPaymentState paymentSession;

    /**
     * Run started by the execute button through goBack; onRefreshViews mirrors its progress.
     */
    @Inject
    private PaypalPaymentActivity confirmFlow;

    /**
     * Supplies the cancellation policy text shown at the bottom of the review.
     */
    @Inject
    private Settings2 ifwsManager;

    @InjectView(R.id.formPaypalExecutePaymentButton)
    private Button executeButton;

    @InjectView(R.id.paypalAccount)
    private TextView accountText;

    @InjectView(R.id.paypalTrnAmount)
    private TextView amountText;

    @InjectView(R.id.paypalRecipient)
    private TextView recipientText;

    @InjectView(R.id.paypalRecipientLayout)
    private LinearLayout recipientLayout;

    @InjectView(R.id.labelRecipientEmailOrPhone)
    private TextView recipientLabelText;

    @InjectView(R.id.recipientEmailOrPhone)
    private TextView recipientEmailOrPhoneText;

    @InjectView(R.id.paypalCountry)
    private TextView countryText;

    @InjectView(R.id.paypalCountryLayout)
    private LinearLayout countryLayout;

    @InjectView(R.id.paypalPaymentType)
    private TextView paymentTypeText;

    @InjectView(R.id.paypalMemo)
    private TextView memoText;

    @InjectView(R.id.paypalMemoWrapper)
    private View memoWrapper;

    @InjectView(R.id.paypalSenderFees)
    private TextView senderFeesText;

    @InjectView(R.id.paypalTotalAmount)
    private TextView totalAmountText;

    @InjectView(R.id.paypalRecipientFees)
    private TextView recipientFeesText;

    @InjectView(R.id.paypalRecipientReceives)
    private TextView recipientReceivesText;

    @InjectView(R.id.cancellationPolicy)
    private TextView cancellationPolicyText;

    public PaypalPaymentConfirmActivity() {
        super(UiRegions.paypalPaymentConfirmRegion);
    }

    @Override
    protected void updateStateOwner() {
        setContentView(R.layout.paypal_payment_confirm_activity);
        setTitle(R.string.titlePaypalReviewInfo);

        // Falls back to the raw account id when no matching account is loaded; see
        // formatRecipientAccount.
        accountText.setText(formatRecipientAccount(paymentSession.registrationRequest.account));

        // Same two steps as every money field here: format the number, then group its digits.
        amountText.setText(
                CurrencyFormatUtils.groupCurrencyDigits(
                        CurrencyFormatUtils.formatNumber(
                                paymentSession.registrationRequest.amount)));

        // Recipient name and country hide their whole row layout when empty, unlike the contact
        // line, which is always set.
        ViewUtils.setTextOrHideView(recipientText, paymentSession.registrationRequest.recipientName, recipientLayout);

        ViewUtils.setTextOrHideView(countryText, paymentSession.registrationRequest.recipientCountryCode, countryLayout);

        recipientEmailOrPhoneText.setText(paymentSession.registrationRequest.getRecipientContact());
        // The label follows hasRecipientEmail: email when the request has one, otherwise phone.
        recipientLabelText.setText(Android.getString(paymentSession.registrationRequest.hasRecipientEmail()
                                     ? R.string.labelRecEmail
                                     : R.string.labelRecPhone));
        // Only PERSONAL selects the personal label; any other value, null included, shows the
        // goods label.
        paymentTypeText.setText(Android.getString(paymentSession.registrationRequest.paymentType == PaymentType.PERSONAL
                                  ? R.string.paypalPaymentTypePersonal
                                  : R.string.paypalPaymentTypeGoods));

        ViewUtils.setTextOrHideView(memoText, paymentSession.registrationRequest.memo, memoWrapper);

        // All four fee figures come from disclosure.paymentDisclosureData, so disclosure and its
        // data must be non-null at this point.
        senderFeesText.setText(CurrencyFormatUtils.groupCurrencyDigits(
            CurrencyFormatUtils.formatNumber(
                paymentSession.disclosure.paymentDisclosureData.senderFees)));

        totalAmountText.setText(CurrencyFormatUtils.groupCurrencyDigits(
            CurrencyFormatUtils.formatNumber(
                paymentSession.disclosure.paymentDisclosureData.senderTotal)));

        recipientFeesText.setText(CurrencyFormatUtils.groupCurrencyDigits(
            CurrencyFormatUtils.formatNumber(
                paymentSession.disclosure.paymentDisclosureData.recipientFees)));

        recipientReceivesText.setText(CurrencyFormatUtils.groupCurrencyDigits(
            CurrencyFormatUtils.formatNumber(
                paymentSession.disclosure.paymentDisclosureData.actualAmountReceived)));

        // The policy text is hidden when empty and is otherwise turned into tappable links by
        // linkify on the next line.
        ViewUtils.setTextOrHideView(
                cancellationPolicyText, ifwsManager.transferSettings.cancellationPolicy, cancellationPolicyText);
        WebLinkHelper.linkify(cancellationPolicyText);

        // Binds the execute button through runOnceOnClick to goBack, which starts the confirmFlow
        // run.
        runOnceOnClick(executeButton, this::goBack);

        // Pairs each value view with the id of its visible label for accessibility; a new field on
        // this screen needs a matching line here.
        CurrencyFormatUtils.setLabelAccessibility(R.id.paypalAccountLabel, accountText);
        CurrencyFormatUtils.setLabelAccessibility(R.id.paypalTrnAmountLabel, amountText);
        CurrencyFormatUtils.setLabelAccessibility(R.id.paypalRecipientLabel, recipientText);
        CurrencyFormatUtils.setLabelAccessibility(R.id.labelRecipientEmailOrPhone, recipientEmailOrPhoneText);
        CurrencyFormatUtils.setLabelAccessibility(R.id.paypalCountryLabel, countryText);
        CurrencyFormatUtils.setLabelAccessibility(R.id.paypalPaymentTypeLabel, paymentTypeText);
        CurrencyFormatUtils.setLabelAccessibility(R.id.paypalMemoLabel, memoText);
        CurrencyFormatUtils.setLabelAccessibility(R.id.paypalSenderFeesLabel, senderFeesText);
        CurrencyFormatUtils.setLabelAccessibility(R.id.paypalTotalAmountLabel, totalAmountText);
        CurrencyFormatUtils.setLabelAccessibility(R.id.paypalRecipientFeesLabel, recipientFeesText);
        CurrencyFormatUtils.setLabelAccessibility(R.id.paypalRecipientReceivesLabel, recipientReceivesText);
    }

    /**
     * Only starts the confirmFlow run; the method does no navigation of its own.
     */
    private void goBack() {
        confirmFlow.executeAndGet();
    }

    @Override
    protected void onRefreshViews() {
        setLoadingState(confirmFlow);
    }

    /**
     * An account id that matches no loaded account of the given type is returned as it is instead
     * of a formatted description.
     */
    private CharSequence formatRecipientAccount(PaypalAccount recipientAccount) {
        Account account = accountsManager.findAccountByIdAndType(recipientAccount.accountId, recipientAccount.type);
        return account == null ? recipientAccount.accountId : AccountFormatUtils.getDescription(account);
    }

    @Override
    protected void onActivityResultHook(int requestCode, int resultCode, Intent data) {
        // The request code is ignored, so any result code and data from a later screen are passed
        // straight to this screen's caller before it closes.
        setResult(resultCode, data);
        finish();
    }
}
