/*
 * Confirmation screen for a remote check deposit. It shows the target account, amount, memo and
 * the front and back images passed as extras. The confirm button queues an RdcDepositCheck on the
 * injected DepositCheckSubmitter, once. When loans are enabled and the deposit is below the
 * account's loan minimum, a warning is shown. onRefreshViews watches the submitter; once it
 * completes without abort, it records a tracking event and then either handles an authorization
 * failure or opens RdcStatusActivity with the mapped TransactionStatus and a message.
 */
package com.cylavel.mfm.rdc;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.collect.ImmutableMap;
import com.cylavel.common.android.Android;
import com.cylavel.common.android.ImageLoader;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.mfm.ConfirmActivity;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.TransactionStatus;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.UserInteractionTracker;
import com.cylavel.mfm.accounts.json.Account;
import com.cylavel.mfm.accounts.json.LoanDetails;
import com.cylavel.mfm.accounts.AccountsService;
import com.cylavel.mfm.layered_security.AuthorizationException;
import com.cylavel.mfm.layered_security.AuthorizationResult;
import com.cylavel.mfm.layered_security.VerificationNotPossibleActivity;
import com.cylavel.mfm.rdc.json.RdcAccount;
import com.cylavel.mfm.rdc.json.RdcDepositCheck;
import com.cylavel.mfm.rdc.json.RdcDepositResponse;
import com.cylavel.mfm.rdc.json.RdcDepositStatus;
import com.cylavel.mfm.ui.StatusActivity;
import com.cylavel.mfm.util.AccountFormatUtils;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import com.cylavel.ofxclmobile.R;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

import java.io.File;
import java.math.BigDecimal;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public class RdcConfirmActivity extends ConfirmActivity {

  /**
   * The amount extra is a decimal string that is parsed as BigDecimal, Double and double below, so
   * it must hold a plain number.
   */
  static final String KEY_DEPOSIT = LangUtils.uniqueKey();
  static final String KEY_AMOUNT = LangUtils.uniqueKey();
  static final String KEY_MEMO = LangUtils.uniqueKey();
  static final String KEY_FRONT_FILE = LangUtils.uniqueKey();
  static final String KEY_EXTRA_FILE = LangUtils.uniqueKey();
  static final String KEY_BACK_FILE = LangUtils.uniqueKey();

  @Inject
  private AccountDropdownAdapter depositFormatter;

  private RdcAccount deposit;
  private String amount;
  private String memo;

  @Inject
  private ImageLoader imageLoader;

  @InjectView(R.id.rdcDepositToLoanWarning)
  private TextView loanWarningView;

  @InjectView(R.id.account)
  private TextView accountView;

  @InjectView(R.id.amount)
  private TextView amountView;

  @InjectView(R.id.memoWrapper)
  private View memoContainer;

  @InjectView(R.id.memo)
  private TextView memoView;

  @InjectView(R.id.checkFront)
  private ImageView frontImageView;

  @InjectView(R.id.checkBack)
  private ImageView backImageView;

  @InjectView(R.id.confirm)
  private Button confirmButton;

  @Inject
  private AccountsService accountRepository;

  @Inject
  private RdcService config;

  @Inject
  private DepositCheckSubmitter depositService;

  public RdcConfirmActivity() {
    super(UiRegions.rdcConfirmRegion);
  }

  @Override
  protected void updateStateOwner() {
    setContentView(R.layout.rdc_confirm_activity);

    setTitle(R.string.titleMobileDepositConfirm);

    this.deposit = (RdcAccount) getExtra(KEY_DEPOSIT);
    this.amount = (String) getExtra(KEY_AMOUNT);
    this.memo = (String) getExtra(KEY_MEMO);
    File frontFile = (File) getExtra(KEY_FRONT_FILE);
    File extraFile = (File) getExtra(KEY_EXTRA_FILE);
    File backFile = (File) getExtra(KEY_BACK_FILE);

    accountView.setText(depositFormatter.toText(deposit));
    amountView.setText(CurrencyFormatUtils.groupCurrencyDigits(amount));

    // The memo row is hidden when the memo is null, empty or whitespace, though its text is still
    // set.
    ViewUtils.setVisible(memoContainer, StringUtils.isNotBlank(memo));
    memoView.setText(memo);

    imageLoader.load(frontImageView, frontFile);
    imageLoader.load(backImageView, backFile);
    // Only front and back are previewed; the extra file is passed through to the submission
    // unseen.
    runOnceOnClick(confirmButton, () -> submitDeposit(frontFile, extraFile, backFile));

    if (config.loansEnabled()) {
      Account acc = accountRepository.findAccountByIdAndType(deposit.id, deposit.accountType);

      // A missing account or missing loan details leaves isForLoan false and the warning hidden.
      LoanDetails loanDetails = acc == null ? null : acc.loanDetails;
      boolean isForLoan = false;
      final BigDecimal amountDriD = new BigDecimal(amount);

      // The warning shows when the loan minimum exceeds the deposit. For example, a minAmount of
      // 100.00 with amount "50.00" gives compareTo 1 and shows it; amount "100.00" gives 0 and
      // hides it.
      if (loanDetails != null && loanDetails.minAmount != null && acc.loanDetails.minAmount.compareTo(amountDriD) > 0) {
        isForLoan = true;
      }
      if (isForLoan) {
        // The configured text wins; if it is null, the built-in message is used. Then the amount,
        // minimal_payment and rest_amount placeholders are filled, with rest_amount being the
        // amount minus the minimum.
        String message = config.getLoanSettings().loansMinPaymentMessage;
        message = ObjectUtils.defaultIfNull(message, Android.getString(R.string.rdcLoansMinPaymentMessage));
        message = MfmApp.substituteTextWithMap(
                message,
                ImmutableMap.of(
                        "amount", amount,
                        "minimal_payment", loanDetails.minAmountFormatted,
                        "rest_amount", CurrencyFormatUtils.formatBigDecimalAsCurrency(amountDriD.subtract(acc.loanDetails.minAmount))
                )
        );
        loanWarningView.setText(message);
      }
      // Visibility is set only when loans are enabled; otherwise the view keeps its layout
      // default.
      ViewUtils.setVisible(loanWarningView, isForLoan);
    }
    CurrencyFormatUtils.setLabelAccessibility(R.id.FormAccountLabel, accountView);
    CurrencyFormatUtils.setLabelAccessibility(R.id.labelAmount, amountView);
    CurrencyFormatUtils.setLabelAccessibility(R.id.labelMemo, memoView);
  }

  private void submitDeposit(File frontFile, File extraFile, File backFile) {
    submitCheck(deposit, amount, memo, frontFile, extraFile, backFile);
  }

  @Override
  protected void onRefreshViews() {
    setLoadingState(depositService);

    // Nothing happens until the submitter reports completion, and an aborted submission produces
    // no event and no navigation.
    if (depositService.isCompleted()) {
      if (!depositService.isAborted()) {
        ConfirmActivity activity = (ConfirmActivity) Android.getActivity();
        activity.setActionTaken(false);

        // PENDING counts as a deposit for tracking; only FAILED, which includes a null response,
        // records DEPOSIT_FAILED.
        if (toTransactionStatus(depositService.response) != TransactionStatus.FAILED) {
          recordDepositEvent("DEPOSIT", deposit, amount);
        } else {
          recordDepositEvent("DEPOSIT_FAILED", deposit, amount);
        }

        // An authorization failure takes precedence over the status screen: a user cancel just
        // closes this screen, and any other result opens the verification-not-possible screen.
        if (depositService.getError() instanceof AuthorizationException) {
          AuthorizationResult authorizationResult = ((AuthorizationException) depositService.getError()).result;
          if (authorizationResult == AuthorizationResult.USER_CANCELED) {
            finish();
          } else {
            ActivityNavigator.create().start(VerificationNotPossibleActivity.class);
          }
        } else {
          // The account name is the HTML-rendered selectionName, or the repository description
          // when selectionName is empty. Without a response, the screen name is the error message,
          // or null. With a response, it is the plain success text when the response message is
          // empty, or that message formatted into the success text.
          RdcStatusActivity.buildExtras(
                  deposit.id,
                  StringUtils.isEmpty(deposit.selectionName)
                          ? AccountFormatUtils.getDescription(accountRepository.findAccountByIdAndType(deposit.id, deposit.accountType))
                          : ViewUtils.fromHtml(deposit.selectionName),
                  amount,
                  memo,
                  depositService.response == null ? null : depositService.response.status)
                  .putExtra(StatusActivity.statusKey, toTransactionStatus(depositService.response))
                  .putExtra(StatusActivity.screenNameKey,
                          depositService.response == null
                                  ? (depositService.getError() == null ? null : depositService.getError().getMessage())
                                  : StringUtils.isEmpty(depositService.response.message)
                                  ? Android.getText(R.string.msgDepositSuccessful)
                                  : String.format(Android.getString(R.string.fmtDepositSuccessful), depositService.response.message))
                  .start(RdcStatusActivity.class);
        }
      }
    }
  }

  /**
   * SUCCESS and PENDING map straight across; a null response or any other status becomes FAILED.
   */
  private static TransactionStatus toTransactionStatus(RdcDepositResponse resp) {
    if (resp != null) {
      if (RdcDepositStatus.SUCCESS == resp.status) {
        return TransactionStatus.SUCCESS;
      }
      if (RdcDepositStatus.PENDING == resp.status) {
        return TransactionStatus.PENDING;
      }
    }
    return TransactionStatus.FAILED;
  }

  /**
   * The deposit goes to the rdcProperties id when the account has one, otherwise to the account's
   * own id.
   */
  private void submitCheck(RdcAccount account, String amount, String memo,
                           File frontFile, File extraFile, File backFile) {
    depositService.enqueue2(new RdcDepositCheck(
            account.rdcProperties == null ? account.id : account.rdcProperties.id,
            Double.valueOf(amount), memo, frontFile, extraFile, backFile
    ));
  }

  /**
   * The account is looked up only when selectionName is empty. The label is TO_ plus the
   * selectionName or the account description, or bare TO_ if the account is not found.
   */
  private void recordDepositEvent(String eventName, RdcAccount rdcAccount, String amount) {
    Account account = StringUtils.isEmpty(rdcAccount.selectionName)
            ? accountRepository.findAccountByIdAndType(rdcAccount.id, rdcAccount.accountType)
            : null;
    UserInteractionTracker.trackTransaction(
            eventName,
            "TO_" + (StringUtils.isEmpty(rdcAccount.selectionName)
                    ? (account == null ? "" : account.description)
                    : rdcAccount.selectionName
            ),
            Double.parseDouble(amount)
    );
  }
}
