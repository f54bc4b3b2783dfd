/*
 * Shows a read-only review of a loan transfer, then uploads it and opens the status screen with
 * the outcome. updateStateOwner reads the LoanTransferInfo extra, fills each field view from it,
 * loads the terms text with the configured link into a WebView, and wires the submit button to
 * startTransfer. startTransfer runs the upload inside a ServiceProgressController. Whether the
 * upload succeeds or fails, onFinally clears the current confirm activity's action flag and
 * forwards the period item, the success flag and the same transfer info to
 * LoanTransferStatusActivity.
 */
package com.cylavel.mfm.loan_transfer;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.mfm.ConfirmActivity;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.iws.Settings2;
import com.cylavel.mfm.loan_transfer.json.LoanTransferInfo;
import com.cylavel.mfm.loan_transfer.json.PeriodItem;
import com.cylavel.mfm.ui.ServiceProgressController;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import com.cylavel.ofxclmobile.R;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public class LoanTransferConfirmActivity extends ConfirmActivity {
    public LoanTransferConfirmActivity() {
        super(UiRegions.loanTransferConfirmRegion);
    }

    @Inject private Settings2 iwsSession;
    @InjectView(R.id.account) private TextView accountView;
    @InjectView(R.id.amount) private TextView amountView;
    @InjectView(R.id.institutionName) private TextView institutionNameView;
    @InjectView(R.id.department) private TextView departmentView;
    @InjectView(R.id.street) private TextView streetView;
    @InjectView(R.id.city) private TextView cityView;
    @InjectView(R.id.state) private TextView stateView;
    @InjectView(R.id.zip) private TextView zipView;
    @InjectView(R.id.phoneWrapper) private View phoneWrapperView;
    @InjectView(R.id.phone) private TextView phoneView;
    @InjectView(R.id.accountNumber) private TextView accountNumberView;
    @InjectView(R.id.loanType) private TextView loanTypeView;
    @InjectView(R.id.label_terms) private WebView termsWebView;
    @InjectView(R.id.submitButton) private View submitButtonView;

    @Override
    protected void updateStateOwner() {
        setContentView(R.layout.lt_confirmation_activity);
        setTitle(R.string.loanTransferReviewTransferInfoTitle);

        // The transfer info extra is required: every field below dereferences it, and it is passed
        // unchanged to the status screen, which uses its presence to show the institution block.
        LoanTransferInfo lti = (LoanTransferInfo) getExtra(LoanTransferTabsActivity.EXTRA_LOAN_TRANSFER_INFO);

        accountView.setText(LoanTransferTabsActivity.describeAccount(lti.accountItem));
        amountView.setText(CurrencyFormatUtils.formatBigDecimalAsCurrency(lti.amount));
        institutionNameView.setText(lti.fiName);
        departmentView.setText(lti.department);
        streetView.setText(lti.streetAddress);
        cityView.setText(lti.city);
        stateView.setText(lti.state);
        zipView.setText(lti.zip);
        // Unlike the other fields, the phone is set through ViewUtils with its wrapper row passed
        // along, so the label and value row are handled as one unit.
        ViewUtils.setTextOrHideView(phoneView, lti.phone, phoneWrapperView);
        accountNumberView.setText(lti.accountNumber);
        loanTypeView.setText(LoanTypeSpinner.labeler.toText(lti.loanType));

        // The terms label and the configured terms link are combined into HTML and loaded into the
        // WebView with the secondary body style, so the link appears inside the sentence.
        CurrencyFormatUtils.loadHtmlIntoWebViewWithStyle(termsWebView,
                CurrencyFormatUtils.formatLinkText(
                        Android.getString(R.string.labelLoanTransferTermsConfirm),
                        iwsSession.loanTransfer.termsLink),
                null,
                R.style.Body1_TextSecondaryOnBackground
        );

        // The submit button goes through runOnceOnClick rather than a plain listener, and the
        // callback captures the transfer info read above; onFinally later calls
        // setActionTaken(false) on the current confirm activity.
        runOnceOnClick(submitButtonView,()-> submitTransfer(lti));


        // Each value view is paired with the id of its label view for accessibility; the phone
        // label is paired even when the phone row is hidden.
        CurrencyFormatUtils.setLabelAccessibility(R.id.labelTransferBalance,accountView);
        CurrencyFormatUtils.setLabelAccessibility(R.id.labelAmount,amountView);
        CurrencyFormatUtils.setLabelAccessibility(R.id.labelInstitutionName,institutionNameView);
        CurrencyFormatUtils.setLabelAccessibility(R.id.labelDepartment,departmentView);
        CurrencyFormatUtils.setLabelAccessibility(R.id.labelStreet,streetView);
        CurrencyFormatUtils.setLabelAccessibility(R.id.labelCity,cityView);
        CurrencyFormatUtils.setLabelAccessibility(R.id.labelState,stateView);
        CurrencyFormatUtils.setLabelAccessibility(R.id.labelZip,zipView);
        CurrencyFormatUtils.setLabelAccessibility(R.id.labelPhone,phoneView);
        CurrencyFormatUtils.setLabelAccessibility(R.id.labelAccountNumber,accountNumberView);
        CurrencyFormatUtils.setLabelAccessibility(R.id.labelLoanType,loanTypeView);
    }

    /**
     * Only forwards to startTransfer; the transfer info is the one captured in updateStateOwner.
     */
    private static void submitTransfer(LoanTransferInfo lti) {
        startTransfer(lti);
    }

    private static void startTransfer(LoanTransferInfo lti) {
        new ServiceProgressController() {
            @Inject LoanTransferService loanTransferService;

            private PeriodItem periodItem;

            @Override
            protected void execute() {
                // If uploadLoan throws, periodItem keeps its initial null, and the status screen
                // receives that null together with isSucceeded().
                periodItem = loanTransferService.uploadLoan(lti);
            }

            @Override
            protected void onFinally() {
                ((ConfirmActivity) Android.getActivity()).setActionTaken(false);
                ConfirmActivity.showStatus(this,
                        ActivityNavigator.create()
                        .putExtra(LoanTransferTabsActivity.EXTRA_PERIOD_ITEM, periodItem)
                        .putExtra(LoanTransferStatusActivity.successExtraKey, isSucceeded())
                        .putExtra(LoanTransferTabsActivity.EXTRA_LOAN_TRANSFER_INFO, lti)
                        .toIntent(LoanTransferStatusActivity.class));
            }
        }
        .setConfirmDismiss(false)
        .start();
    }

}
