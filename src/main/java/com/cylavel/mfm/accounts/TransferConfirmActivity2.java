/*
 * Concrete confirmation screen. It fills the from and to labels and sends the transfer through
 * SubmitTransferTask. The task calls the transfer service and then sends the result back to the
 * current activity through Android.getActivity(). A successful call, a failed call or a cancelled
 * call replaces this screen with TransferStatusActivity2 in the matching status. Each outcome
 * carries a bundle built by buildStatusBundle.
 */
package com.cylavel.mfm.accounts;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.mfm.AccountInfo;
import com.cylavel.mfm.CacheLifecycle;
import com.cylavel.mfm.ConfirmActivity;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.TransactionStatus;
import com.cylavel.mfm.UserInteractionTracker;
import com.cylavel.mfm.accounts.json.Account;
import com.cylavel.mfm.accounts.json.AccountType;
import com.cylavel.mfm.accounts.json.TransferResponse;
import com.cylavel.mfm.analytics.AnalyticsFacade;
import com.cylavel.mfm.layered_security.AuthorizationException;
import com.cylavel.mfm.layered_security.AuthorizationResult;
import com.cylavel.mfm.ofx.OfxDate;
import com.cylavel.mfm.ui.ServiceProgressController;
import com.cylavel.mfm.ui.StatusActivity;
import com.cylavel.mfm.util.AccountFormatUtils;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import com.cylavel.ofxclmobile.R;
import org.apache.commons.lang3.StringUtils;

import java.util.Date;

import javax.annotation.Nullable;
import javax.inject.Inject;

public class TransferConfirmActivity2 extends TransferConfirmActivity {

	@Inject
	private AccountSelectionAdapter accountAdjuster;

	@Override
	protected void bindAccountLabels() {
		Account account = (Account) getExtra(TransferExtras.fromAccountKey);
		Object destination = getExtra(TransferExtras.toAccountKey);
		String accountNumber = (String) getExtra(TransferExtras.accountNumberKey);
		// An absent share or loan ID becomes an empty string, so the label code can test it with
		// isNotBlank.
		String shareLoanId = getExtra(TransferExtras.shareLoanIdKey) == null ? "" : (String) getExtra(TransferExtras.shareLoanIdKey);
		AccountType accountType = (AccountType) getExtra(TransferExtras.accountTypeKey);

		CurrencyFormatUtils.setLabeledText(R.id.fromAccountLabel, fromAccountValue, accountAdjuster.toText(account));
		CurrencyFormatUtils.setLabeledText(R.id.toAccountLabel, toAccountValue, buildToAccountLabel(destination, accountNumber, accountType, shareLoanId));
	}

	@Override
	void startTransfer() {
		Account account = (Account) getExtra(TransferExtras.fromAccountKey);
		String amount = (String) getExtra(TransferExtras.amountKey);
		String memo = (String) getExtra(TransferExtras.memoKey);

		TransferService.TransferEndpoint request = buildTransferRequest();
		new SubmitTransferTask(account, request, amount, memo).setCancelable(false).start();
	}

	private CharSequence buildToAccountLabel(Object destination, @Nullable String accountNumber, AccountType accountType, String shareLoanId) {
		CharSequence transferTo;
		if (TransferActivity.isAnotherAccountOption(destination)) {
			String destinationId = resolveDestinationId(destination, accountType, shareLoanId);
			// Another-member destinations are shown as a coded key. Any option other than the
			// share label gets the L suffix. For example, account number 12345 with share ID CHK
			// gives "PA3:12345S:CHK", and a loan with no ID gives "PA3:12345L".
			String uniqueKey = "PA3:" + accountNumber + (TransferActivity.ANOTHER_SHARE_LABEL.equals(destination) ? "S" : "L");
			if (StringUtils.isNotBlank(destinationId)) {
				uniqueKey += ":" + destinationId;
			}
			transferTo = uniqueKey;
		} else {
			transferTo = accountAdjuster.toText(destination);
		}
		return transferTo;
	}

	private static void openPendingStatus(String reason, Account account, TransferService.TransferEndpoint transferRequest, String amount, @Nullable String memo) {
		// Used when the task is cancelled. Without a processing date, the pending status screen
		// shows an empty date.
		final ActivityNavigator bundle = buildStatusBundle(account, transferRequest, amount, memo, null, null)
				                                 .putExtra(StatusActivity.screenNameKey, reason)
				                                 .putExtra(StatusActivity.statusKey, TransactionStatus.PENDING);
		bundle.replace(TransferStatusActivity2.class);
	}

	private void showTransferSuccess(Account account, TransferService.TransferEndpoint transferRequest, String amount, @Nullable String memo, OfxDate processingDate) {
		// Marks the source account's full data as stale after a completed transfer.
		if (account != null)
			accountRepository.accountHelperFor(account.id).fullLoader.invalidate();
		trackTransfer(account, transferRequest, amount, "TRANSFER");
		final ActivityNavigator bundle = buildStatusBundle(account, transferRequest, amount, memo, processingDate, (Date) getExtra(TransferExtras.scheduledDateKey))
				                                 .putExtra(StatusActivity.statusKey, TransactionStatus.SUCCESS);
		bundle.replace(TransferStatusActivity2.class);
	}

	private static void trackTransfer(Account account, TransferService.TransferEndpoint transferRequest, String amount, String scheduled) {
		String transferType;
		// Builds a label such as SOURCECODE_TO_TYPE, with _3RD_PARTY_ inserted for external
		// endpoints. The amount string must parse as a double.
		if (transferRequest.isExternal()) {
			transferType = String.format("%s_TO_3RD_PARTY_%s", account.type.getCode(), transferRequest.accountType);
		} else {
			transferType = String.format("%s_TO_%s", account.type.getCode(), transferRequest.accountType);
		}
		UserInteractionTracker.trackTransactionFrom(scheduled, transferType, Double.valueOf(Double.parseDouble(amount)));
	}

	private void handleTransferError(@Nullable String statusMessage, @Nullable Throwable error, Account account, TransferService.TransferEndpoint transferRequest, String amount, @Nullable String memo, @Nullable OfxDate processingDate) {
		String errorMessage = statusMessage;
		String accessibilityTitle = "";
		String errorTitle = "";
		boolean isAuthorizationError = false;
		// A user-cancelled authorization closes the screen without a status page. Other
		// authorization failures use a fixed title and a support-phone message. Any other error
		// uses its mapped message only when no status message was given.
		if (error != null) {
			isAuthorizationError = error instanceof AuthorizationException;
			if (isAuthorizationError) {
				if (((AuthorizationException) error).result == AuthorizationResult.USER_CANCELED) {
					finish();
					return;
				} else {
					errorTitle = Android.getString(R.string.lsFailedTitle);
					accessibilityTitle = Android.getString(R.string.lsFailedTitleAccessibility);
					errorMessage = MfmApp.formatResource(R.string.lsUserVerificationFailed, "support_phone", getString(R.string.lsSupportPhone));
				}
			} else {
				errorMessage = StringUtils.isEmpty(errorMessage) ? (String) MfmApp.getErrorMessage(error).getRight() : errorMessage;
			}
		}
		// With no message to show, nothing is tracked and the user stays on this screen.
		if (StringUtils.isEmpty(errorMessage))
			return;

		AnalyticsFacade.trackEventAlways("Actions", "TRANSFER_FAILED", errorMessage);
		trackTransfer(account, transferRequest, amount, "TRANSFER_FAILED");

		// Authorization failures without a date get the current time so the status screen still
		// shows a date.
		if (processingDate == null && isAuthorizationError) {
			processingDate = OfxDate.now();
		}

		final ActivityNavigator bundle = buildStatusBundle(account, transferRequest, amount, memo, processingDate, (Date) getExtra(TransferExtras.scheduledDateKey))
				                                 .putExtra(TransferStatusActivity.titleKey, errorTitle)
				                                 .putExtra(TransferStatusActivity.accessibilityTitleKey, accessibilityTitle)
				                                 .putExtra(StatusActivity.statusKey, TransactionStatus.FAILED)
				                                 .putExtra(StatusActivity.screenNameKey, errorMessage)
				                                 .putExtra(TransferExtras.layeredSecurityKey, Boolean.valueOf(isAuthorizationError));
		bundle.replace(TransferStatusActivity2.class);
	}

	private static ActivityNavigator buildStatusBundle(Account account, TransferService.TransferEndpoint transferRequest, String amount, @Nullable String memo, @Nullable OfxDate processingDate, @Nullable Date processingCalendarDate) {
		final ActivityNavigator bundle = ActivityNavigator.create();
		// External endpoints pass their share or loan ID, and internal ones pass the destination
		// account ID and description. A null processing date becomes an empty date string.
		if (transferRequest.isExternal()) {
			bundle.putExtra(TransferStatusActivity.errorMessageKey, transferRequest.shareLoanId);
		} else {
			bundle.putExtra(TransferStatusActivity.accountIdKey, transferRequest.account.id)
					.putExtra(TransferStatusActivity.errorMessageKey, AccountFormatUtils.getDescription(transferRequest.account));
		}
		return bundle.putExtra(TransferExtras.fromAccountKey, account.id)
				.putExtra(TransferExtras.amountKey, CurrencyFormatUtils.groupCurrencyDigits(amount))
				.putExtra(TransferExtras.dateKey, processingDate == null ? "" : processingDate.formatLong())
				.putExtra(TransferExtras.scheduledDateKey, processingCalendarDate)
				.putExtra(TransferExtras.memoKey, memo);
	}

	/**
	 * Background submit of one transfer. execute stores the service response, and onFinally reads
	 * it to pick the status screen.
	 */
	private static class SubmitTransferTask extends ServiceProgressController {

		@Inject
		TransferService transferService;
		@Inject
		AccountsService accountRepository;
		@Inject
		AccountInfo transferManager;
		@Inject
		CacheLifecycle progressController;

		final Account account;
		final TransferService.TransferEndpoint transferRequest;
		final String amountText;
		final String memo;

		private TransferResponse response;

		SubmitTransferTask(Account account, TransferService.TransferEndpoint transferRequest, String amountText, @Nullable String memo) {
			this.account = account;
			this.transferRequest = transferRequest;
			this.amountText = amountText;
			this.memo = memo;
		}

		@Override
		protected void execute() {
			response = transferService.createTransfer(new TransferService.TransferEndpoint(account), transferRequest, Double.parseDouble(amountText), memo);
		}

		@Override
		protected void onFinally() {
			((ConfirmActivity) Android.getActivity()).setActionTaken(false);
			if (isCancelled()) {
				openPendingStatus(Android.getString(R.string.transferInterrupted), account, transferRequest, amountText, memo);
				return;
			}

			if (isSucceeded()) {
				// Only the PostedOn and WillProcessOn statuses count as success. Another status
				// with a message is shown as an error. Another status with no message navigates
				// nowhere, though the transfer is still recorded below.
				if ("PostedOn".equals(response.status) || "WillProcessOn".equals(response.status)) {
					((TransferConfirmActivity2) Android.getActivity()).showTransferSuccess(account, transferRequest, amountText, memo, response.processingDate);
					if (!transferRequest.isExternal()) {
						accountRepository.accountHelperFor(transferRequest.account.id).fullLoader.invalidate();
					}
				} else if (StringUtils.isNotEmpty(response.message)) {
					((TransferConfirmActivity2) Android.getActivity()).handleTransferError(response.message, null, account, transferRequest, amountText, memo, response.processingDate);
				}

				// Runs for every call that succeeded, whatever its status.
				transferManager.recordTransfer(account, transferRequest, Double.parseDouble(amountText));
				progressController.start();
			} else {
				((TransferConfirmActivity2) Android.getActivity()).handleTransferError(null, getError(), account, transferRequest, amountText, memo, null);
			}
		}
	}
}
