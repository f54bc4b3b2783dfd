/*
 * Reviews a manual-processing request, made up of an account, an amount and a captured image, then
 * submits it and opens the status screen. updateStateOwner reads the account item, amount and
 * image file extras sent by SubmitForManualProcessingActivity, shows the account and amount, loads
 * the terms text into the footer's WebView and wires continue to submitManualProcessing. That
 * method sends the account id, amount and file through a ServiceProgressController. In onFinally
 * it passes the period item, success flag, account item and amount to LoanTransferStatusActivity,
 * which uses the last two in place of transfer info.
 */
package com.cylavel.mfm.loan_transfer;

import android.view.View;
import android.widget.TextView;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.mfm.ConfirmActivity;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.iws.Settings2;
import com.cylavel.mfm.loan_transfer.json.AccountItem;
import com.cylavel.mfm.loan_transfer.json.PeriodItem;
import com.cylavel.mfm.ui.Footer;
import com.cylavel.mfm.ui.ServiceProgressController;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import com.cylavel.ofxclmobile.R;

import java.io.File;
import java.math.BigDecimal;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public class ManualProcessingConfirmActivity extends ConfirmActivity {
    public ManualProcessingConfirmActivity() {
        super(UiRegions.manualProcessingConfirmRegion);
    }

    @Inject private Settings2 iwsSession;
    @InjectView(R.id.account) private TextView accountView;
    @InjectView(R.id.amount) private TextView amountView;
    @InjectView(R.id.termsAndConditionsWebView) private Footer termsView;
    @InjectView(R.id.continueButton) private View continueButtonView;

    @Override
    protected void updateStateOwner() {
        setContentView(R.layout.lt_manual_processing_confirm);
        setTitle(R.string.loanTransferReviewTransferInfoTitle);

        AccountItem accountItem = (AccountItem) getExtra(SubmitForManualProcessingActivity.EXTRA_ACCOUNT_ITEM);
        BigDecimal amount = (BigDecimal) getExtra(LoanTransferTabsActivity.EXTRA_AMOUNT);

        accountView.setText(LoanTransferTabsActivity.describeAccount(accountItem));
        // The amount extra must be non-null here. toPlainString avoids exponent notation (1E+3
        // becomes "1000") before the digits are grouped, unlike the transfer confirm screen, which
        // uses formatBigDecimalAsCurrency.
        amountView.setText(CurrencyFormatUtils.groupCurrencyDigits(amount.toPlainString()));
        CurrencyFormatUtils.loadHtmlIntoWebViewWithStyle(
                termsView.getWebView(),
                CurrencyFormatUtils.formatLinkText(
                        Android.getString(R.string.labelLoanTransferTermsConfirm),
                        iwsSession.loanTransfer.termsLink),
                null,
                R.style.Body1_TextSecondaryOnBackground
        );

        // The image file travels under the camera activity's literal key, the same one the entry
        // screen uses, and is passed on exactly as received.
        File imageFile = (File) getExtra("com.cylavel.mfm.CameraActivity#IMAGE_FILE");
        runOnceOnClick(continueButtonView,
                new Runnable() {
                    @Override
                    public void run() {
                        submitManualProcessing(accountItem, amount, imageFile);
                    }
                });


        CurrencyFormatUtils.setLabelAccessibility(R.id.labelAccount,accountView);
        CurrencyFormatUtils.setLabelAccessibility(R.id.labelAmount,amountView);
    }

    private static void submitManualProcessing(
            AccountItem accountItem, BigDecimal amount, File imageFile) {
        new ServiceProgressController() {
            @Inject LoanTransferService loanTransferService;

            PeriodItem periodItem;

            @Override
            protected void execute() {
                // Only the account's id is uploaded; the whole item is kept for the status screen.
                // If this call throws, periodItem stays null.
                periodItem = loanTransferService.submitForManualProcessing(
                        accountItem.id, amount, imageFile);
            }

            @Override
            protected void onFinally() {
                ((ConfirmActivity)Android.getActivity()).setActionTaken(false);
                ConfirmActivity.showStatus(this,
                                ActivityNavigator.create()
                                        .putExtra(LoanTransferTabsActivity.EXTRA_PERIOD_ITEM, periodItem)
                                        .putExtra(LoanTransferStatusActivity.successExtraKey, isSucceeded())
                                        .putExtra(SubmitForManualProcessingActivity.EXTRA_ACCOUNT_ITEM, accountItem)
                                        .putExtra(LoanTransferTabsActivity.EXTRA_AMOUNT, amount)
                                        .toIntent(LoanTransferStatusActivity.class)
                        );
            }
        }
                .setConfirmDismiss(false)
                .start();
    }

}
