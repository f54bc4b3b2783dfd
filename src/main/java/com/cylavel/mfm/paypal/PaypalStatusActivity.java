/*
 * Result screen shown after a payment attempt. It fills AccountStatusActivity's hooks:
 * getTransactionStatus reads the status from an extra, getStatusTitle maps it to a title,
 * showAccountDetails fills the fields from the shared PaypalPaymentState and Settings2, and
 * isUpdating reports whether accounts are still loading. Callers must put a TransactionStatus
 * under transactionStatusKey and may put a date string under
 * PaypalTabsActivity.fundsAvailabilityKey. The dispute, cancellation and regulator texts are each
 * hidden when empty, and their container is hidden when all three are blank.
 */
package com.cylavel.mfm.paypal;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.mfm.TransactionStatus;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.WebLinkHelper;
import com.cylavel.mfm.iws.Settings2;
import com.cylavel.mfm.paypal.json.PaymentStatus;
import com.cylavel.mfm.paypal.json.PaymentType;
import com.cylavel.mfm.ui.AccountStatusActivity;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import com.cylavel.ofxclmobile.R;
import org.apache.commons.lang3.StringUtils;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public class PaypalStatusActivity extends AccountStatusActivity {
    /**
     * Extra key for the TransactionStatus read by getTransactionStatus; it has package visibility,
     * so other screens in this package can set it.
     */
    static final String transactionStatusKey = LangUtils.uniqueKey();

    @InjectView(R.id.formPaypalFiRegulator)
    private TextView regulatorText;

    @InjectView(R.id.failureMessageTextView)
    private TextView failureMessageText;

    @InjectView(R.id.failureMessageContainer)
    private LinearLayout failureMessageContainer;

    @InjectView(R.id.paypalTrnAmount)
    private TextView amountText;

    @InjectView(R.id.paypalRecipient)
    private TextView recipientText;

    @InjectView(R.id.recipientEmailOrPhone)
    private TextView recipientEmailOrPhoneText;

    @InjectView(R.id.paypalCountry)
    private TextView countryText;

    @InjectView(R.id.paypalPaymentType)
    private TextView paymentTypeText;

    @InjectView(R.id.paypalMemo)
    private TextView memoText;

    @InjectView(R.id.paypalNotesLayout)
    private FrameLayout notesLayout;

    @InjectView(R.id.fundsAvailabilityDate)
    private TextView fundsAvailabilityDateText;

    @InjectView(R.id.fundsAvailabilityDateLayout)
    private FrameLayout fundsAvailabilityLayout;

    @InjectView(R.id.regulatorTextsLayout)
    private LinearLayout regulatorTextsLayout;

    /**
     * Shared payment state whose registration request and disclosure supply the amount, contact,
     * type, recipient, country, memo and disclosure status shown here.
     */
    @Inject
    PaypalPaymentState paypalManager;

    @Inject
    private Settings2 ifwsManager;

    @InjectView(R.id.formPaypalRightToCancel)
    private TextView rightToCancelText;

    @InjectView(R.id.formPaypalRightToDispute)
    private TextView rightToDisputeText;

    public PaypalStatusActivity() {
        super(UiRegions.paypalStatusRegion, new MfmActivity.ActivityOptions().setDrawerArrow(true),
                PaypalTabsActivity.class, R.layout.paypal_status_activity);
    }

    @Override
    protected void showAccountDetails() {
        setTitle(R.string.titlePaypal);

        // The amount is formatted first and then digit-grouped, the same way as on the review
        // screen.
        amountText.setText(
            CurrencyFormatUtils.groupCurrencyDigits(
                CurrencyFormatUtils.formatNumber(
                    paypalManager.registrationRequest.amount)));

        recipientEmailOrPhoneText.setText(paypalManager.registrationRequest.getRecipientContact());
        paymentTypeText.setText(
                Android.getString(paypalManager.registrationRequest.paymentType == PaymentType.PERSONAL
                    ? R.string.paypalPaymentTypePersonal
                    : R.string.paypalPaymentTypeGoods));

        // The failure box shows screenName only when the status is not SUCCESS; for SUCCESS null
        // is passed, and the container is hidden.
        ViewUtils.setTextOrHideView(failureMessageText, transactionStatus == TransactionStatus.SUCCESS ? null : screenName, failureMessageContainer);

        // Recipient name and country hide only their own text view when empty, not a surrounding
        // row.
        ViewUtils.setTextOrHideView(recipientText, paypalManager.registrationRequest.recipientName, recipientText);

        ViewUtils.setTextOrHideView(countryText, paypalManager.registrationRequest.recipientCountryCode, countryText);

        ViewUtils.setTextOrHideView(memoText, paypalManager.registrationRequest.memo, notesLayout);

        // The date is shown only when the disclosure status is RTR and the extra was supplied; in
        // every other case the whole date layout is hidden, so an RTR payment started without the
        // extra shows no date.
        String fundsAvailabilityDate = (String) getExtra(PaypalTabsActivity.fundsAvailabilityKey);
        if (paypalManager.disclosure.status == PaymentStatus.RTR && fundsAvailabilityDate != null) {
            fundsAvailabilityDateText.setText(fundsAvailabilityDate);
        } else {
            fundsAvailabilityLayout.setVisibility(View.GONE);
        }

        // Each legal text is hidden when empty and otherwise linkified; the cancellation policy
        // shown on the review screen reappears here as the right to cancel.
        Settings2.TransferSettings transferSettings = ifwsManager.transferSettings;
        ViewUtils.setTextOrHideView(rightToDisputeText, transferSettings.rightToDispute, rightToDisputeText);
        WebLinkHelper.linkify(rightToDisputeText);

        ViewUtils.setTextOrHideView(rightToCancelText, transferSettings.cancellationPolicy, rightToCancelText);
        WebLinkHelper.linkify(rightToCancelText);

        ViewUtils.setTextOrHideView(regulatorText, transferSettings.regulatorText, regulatorText);
        WebLinkHelper.linkify(regulatorText);

        // When all three texts are blank, the surrounding container is set to GONE as well, so it
        // takes no layout space.
        if (StringUtils.isBlank(transferSettings.cancellationPolicy)
            && StringUtils.isBlank(transferSettings.rightToDispute)
            && StringUtils.isBlank(transferSettings.regulatorText))
        {
            regulatorTextsLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean isUpdating() {
        // Reports updating while the base class's account loader still has pending requests.
        return accountManager.accountsLoader.hasPending();
    }

    @Override
    protected TransactionStatus getTransactionStatus() {
        // Returns null when the extra is absent, because the cast is applied to whatever getExtra
        // returns.
        return (TransactionStatus) getExtra(transactionStatusKey);
    }

    @Override
    protected CharSequence getStatusTitle() {
        // SUCCESS and PENDING have their own titles; every other status falls to the failure
        // title.
        switch (transactionStatus) {
            case SUCCESS:
                return Android.getString(R.string.paypalSuccessTitle);
            case PENDING:
                return Android.getString(R.string.pendingTitle);
            default:
                return Android.getString(R.string.paypalFailureTitle);
        }
    }

    @Override
    protected void onRefreshViews() {
        // The base refresh runs first; then each value view is paired with its label id for
        // accessibility, accountView included.
        super.onRefreshViews();

        CurrencyFormatUtils.setLabelAccessibility(R.id.accountLabel, accountView);
        CurrencyFormatUtils.setLabelAccessibility(R.id.paypalTrnAmountLabel, amountText);
        CurrencyFormatUtils.setLabelAccessibility(R.id.transaction_type, paymentTypeText);
        CurrencyFormatUtils.setLabelAccessibility(R.id.descriptionLabel, memoText);
        CurrencyFormatUtils.setLabelAccessibility(R.id.dateLabel, fundsAvailabilityDateText);
    }
}
