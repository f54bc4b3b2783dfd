/*
 * Shared base for the transfer confirmation screen. updateStateOwner reads the source,
 * destination, amount and memo extras and, when enabled, warns if the amount exceeds the available
 * balance. It also builds the destination endpoint, runs a one-time similar-transfer check and
 * arms the confirm button to run once. On confirm, the transfer is added as pending and the
 * subclass's startTransfer sends it. bindAccountLabels fills in the account texts.
 * buildTransferRequest and its helpers turn an another-share or another-loan choice into an
 * external endpoint, and they turn an ordinary Account into an internal one.
 */
package com.cylavel.mfm.accounts;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.system.RecordManaged;
import com.cylavel.mfm.AccountInfo;
import com.cylavel.mfm.AppBootstrap;
import com.cylavel.mfm.AppScreen;
import com.cylavel.mfm.CacheLifecycle;
import com.cylavel.mfm.ConfirmActivity;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.accounts.json.Account;
import com.cylavel.mfm.accounts.json.AccountType;
import com.cylavel.mfm.iws.IwsShareAccountSelectionMethod;
import com.cylavel.mfm.iws.Settings2;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import com.cylavel.ofxclmobile.R;
import org.apache.commons.lang3.BooleanUtils;

import java.math.BigDecimal;

import javax.inject.Inject;

import roboguice.inject.InjectView;

/**
 * Shared logic of the transfer confirmation screens.
 */
public abstract class TransferConfirmActivity extends ConfirmActivity {

	TransferConfirmActivity() {
		super(UiRegions.transferConfirmRegion);
	}

	@Inject
	AccountInfo transferManager;

	@Inject
	Settings2 settingsProvider;

	@Inject
	AccountsService accountRepository;

	@Inject
	CacheLifecycle progressController;

	@InjectView(R.id.fromAccountValue)
	TextView fromAccountValue;

	@InjectView(R.id.toAccountValue)
	TextView toAccountValue;

	@Inject
	private AppBootstrap transferStateStore;

	@SuppressWarnings("NullableProblems")
	@InjectView(R.id.transferDuplicateError)
	private TextView transferDuplicateError;

	@SuppressWarnings("NullableProblems")
	@InjectView(R.id.amountValue)
	private TextView amountValue;

	@SuppressWarnings("NullableProblems")
	@InjectView(R.id.memoView)
	private View memoView;
	@SuppressWarnings("NullableProblems")
	@InjectView(R.id.memoValue)
	private TextView memoValue;

	@SuppressWarnings("NullableProblems")
	@InjectView(R.id.amountGreaterMessage)
	private TextView amountGreaterMessage;

	@SuppressWarnings("NullableProblems")
	@InjectView(R.id.viewHistoryButton)
	private Button viewHistoryButton;

	@InjectView(R.id.TransferConfirmActivityConfirmButton)
	private Button confirmButton;

	/**
	 * Null until the similar-transfer check first runs, after which the stored result is reused
	 * instead of checking again.
	 */
	@SuppressWarnings("NullableProblems")
	@RecordManaged
	private Boolean isDuplicate;

	@Override
	protected void updateStateOwner() {
		setContentView(R.layout.transfer_confirm_activity);
		setTitle(R.string.titleTransferConfirmActivity);

		Account account = (Account) getExtra(TransferExtras.fromAccountKey);
		Object destination = getExtra(TransferExtras.toAccountKey);
		String amount = (String) getExtra(TransferExtras.amountKey);
		String memo = (String) getExtra(TransferExtras.memoKey);

		if (settingsProvider.transfer.showAvailableBalance) {
			// check amount against available and show warning if necessary
			if (account instanceof Account) {
				BigDecimal availableBalance;
				// Credit lines are compared against their available balance, and other accounts
				// against their default balance. A null balance hides the warning.
				if (account.type == AccountType.CREDITLINE) {
					availableBalance = account.getAvailableBalance();
				} else {
					availableBalance = account.getDefaultBalance();
				}
				// The amount string must parse as a BigDecimal. For example, 500 against a balance
				// of 300 shows the warning.
				ViewUtils.setVisible(amountGreaterMessage, availableBalance != null && new BigDecimal(amount).compareTo(availableBalance) > 0);
			}
		}

		// Stops setup with a message when the same object was passed as both source and
		// destination, before any request is built.
		if (account == destination) {
			MfmApp.showMessage(Android.getString(R.string.msgInvalidAccounts));
			return;
		}

		TransferService.TransferEndpoint transferRequest = buildTransferRequest();

		// A missing queueDays setting becomes 0 days for the duplicate window.
		transferManager.setDuplicateCheckDays(settingsProvider.transfer.queueDays == null ? 0 : settingsProvider.transfer.queueDays.intValue());
		progressController.start();
		if (isDuplicate == null) {
			// The similar-transfer lookup runs only when the transfer feeEnabled setting is true.
			// Otherwise isDuplicate is false and the warning and history button stay hidden.
			isDuplicate = BooleanUtils.isTrue(settingsProvider.transfer.feeEnabled) && transferManager.hasSimilarTransfer(account, transferRequest, Double.parseDouble(amount));
		}

		ViewUtils.setVisible(transferDuplicateError, isDuplicate.booleanValue());
		ViewUtils.setVisible(viewHistoryButton, isDuplicate.booleanValue());
		ViewListeners.setOnClickListener(viewHistoryButton, () -> openAccountHistory(account));
		CurrencyFormatUtils.setLabeledText(R.id.amountLabel, amountValue, CurrencyFormatUtils.groupCurrencyDigits(amount));
		CurrencyFormatUtils.setLabeledTextOrHide(R.id.memoLabel, memoValue, memo, memoView);
		// runOnceOnClick guards against sending the same transfer twice from repeated taps.
		runOnceOnClick(confirmButton, () -> submitTransfer(account, transferRequest, amount));

		bindAccountLabels();
	}

	private void openAccountHistory(Account account) {
		// Builds an internal "open" URI that routes to the transactions screen for the source
		// account.
		deepLinkRouter.navigateToUri(
				org.springframework.web.util.UriComponentsBuilder.newInstance()
				          .host("open")
				          .queryParam("screen", AppScreen.TRANSACTIONS.name)
				          .queryParam(AppScreen.ParamKeys.ACCOUNT_ID, account.id)
				          .build());
	}

	private void submitTransfer(Account account, TransferService.TransferEndpoint transferRequest, String amount) {
		// The transfer is registered as pending before the request starts.
		this.transferManager.addPendingTransfer(account, transferRequest, Double.parseDouble(amount));
		progressController.start();
		startTransfer();
	}

	TransferService.TransferEndpoint buildTransferRequest() {
		Object destination = getExtra(TransferExtras.toAccountKey);
		String accountNumber = (String) getExtra(TransferExtras.accountNumberKey);
		String recipientName = (String) getExtra(TransferExtras.recipientNameKey);
		String shareLoanId = getExtra(TransferExtras.shareLoanIdKey) == null ? "" : (String) getExtra(TransferExtras.shareLoanIdKey);
		AccountType accountType = (AccountType) getExtra(TransferExtras.accountTypeKey);
		TransferService.TransferEndpoint request;
		// For another-member choices, the request carries the typed account number, a type code, a
		// SHARE or LOAN kind and the resolved ID. Any other destination is cast to Account and
		// becomes an internal endpoint.
		if (TransferActivity.isAnotherAccountOption(destination)) {
			request = new TransferService.TransferEndpoint(
					accountNumber,
					resolveAccountTypeCode(destination, accountType),
					TransferActivity.ANOTHER_SHARE_LABEL.equals(destination) ?
							MwAnotherShareMemberInfo.DestinationTransferAccountType.SHARE :
							TransferActivity.ANOTHER_LOAN_LABEL.equals(destination) ? MwAnotherShareMemberInfo.DestinationTransferAccountType.LOAN : null,
					resolveDestinationId(destination, accountType, shareLoanId), recipientName);
		} else {
			request = new TransferService.TransferEndpoint((Account) destination);
		}
		return request;
	}

	String resolveDestinationId(Object destination, AccountType accountType, String shareLoanId) {
		// When the share selection method is TYPE, the ID is derived from the chosen account type,
		// so CHECKING gives "CHK" and any other type gives "SAV". Otherwise the typed share or
		// loan ID is used, and it is an empty string when it was absent.
		if (TransferActivity.ANOTHER_SHARE_LABEL.equals(destination) &&
				    IwsShareAccountSelectionMethod.getByCaseInsensitiveName(
						    settingsProvider.transfer.anotherAccount.shareSelectionMethod) ==
						    IwsShareAccountSelectionMethod.TYPE) {
			return accountType == AccountType.CHECKING ? "CHK" : "SAV";
		} else {
			return shareLoanId;
		}
	}

	private String resolveAccountTypeCode(Object destination, AccountType accountType) {
		String transferType;
		// The another-member label gives no code. A share gives the chosen type's code under the
		// TYPE method and the savings code otherwise, and any remaining destination gets the
		// credit-line code.
		if (TransferActivity.ANOTHER_MEMBER_LABEL.equals(destination)) {
			transferType = null;
		} else if (TransferActivity.ANOTHER_SHARE_LABEL.equals(destination)) {
			transferType = IwsShareAccountSelectionMethod.getByCaseInsensitiveName(
					settingsProvider.transfer.anotherAccount.shareSelectionMethod)
			               == IwsShareAccountSelectionMethod.TYPE ?
					accountType.getCode() :
					AccountType.SAVINGS.getCode();
		} else { //loan
			transferType = AccountType.CREDITLINE.getCode();
		}
		return transferType;
	}

	abstract void startTransfer();

	protected abstract void bindAccountLabels();
}
