/*
 * Confirmation step of a transfer. bindAccountLabels copies the transfer from intent extras into
 * fields and shows the from, to and optional scheduled date. startTransfer builds a
 * TransferRequest from those fields and further extras, then starts a TransferSubmitTask.
 * onRefreshViews watches that task; once it has stopped, the screen goes to
 * TransferStatusActivity3 with SUCCESS, PENDING or FAILED, or stays put for an
 * AuthenticationException. bindAccountLabels must therefore run before startTransfer and
 * onRefreshViews, which read amount, account and transferType.
 */
package com.cylavel.mfm.accounts;

import android.widget.TextView;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.VoidTask;
import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.common.system.RecordManaged;
import com.cylavel.mfm.ConfirmActivity;
import com.cylavel.mfm.DateFormats;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.ServiceException;
import com.cylavel.mfm.TransactionStatus;
import com.cylavel.mfm.UserInteractionTracker;
import com.cylavel.mfm.accounts.json.Account;
import com.cylavel.mfm.accounts.json.PaymentOption3;
import com.cylavel.mfm.accounts.json.TransferRequest;
import com.cylavel.mfm.accounts.json.Type;
import com.cylavel.mfm.analytics.AnalyticsFacade;
import com.cylavel.mfm.configurable_fields.AuthenticationException;
import com.cylavel.mfm.layered_security.AuthorizationException;
import com.cylavel.mfm.layered_security.AuthorizationResult;
import com.cylavel.mfm.ofx.OfxDate;
import com.cylavel.mfm.ui.AccountStatusActivity;
import com.cylavel.mfm.ui.StatusActivity;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import com.cylavel.ofxclmobile.R;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;

import java.util.Date;

import javax.annotation.Nullable;
import javax.inject.Inject;

import roboguice.inject.InjectView;

public class TransferConfirmActivity3 extends TransferConfirmActivity {
    /**
     * Sends the request to the API call that matches the transfer type. Being a static nested
     * class, it holds no reference to the activity.
     */
    private static class TransferSubmitTask extends VoidTask {
        @Inject
        TransferService2 transferApi;

        final TransferRequest request;
        final Type type;

        TransferSubmitTask(TransferRequest aRequest, Type aType) {
            request = aRequest;
            type = aType;
        }

        @Override
        protected void doRun() {
            // type must be non-null, because switching on a null enum throws NullPointerException.
            // A type outside the listed cases fails the task with ServiceException.
            switch (type) {
                case BANK_ACCOUNT:
                    transferApi.submitBankTransfer(request);
                    break;
                case MEMBER_TO_MEMBER:
                case MEMBER_TO_MEMBER_LOAN:
                case MEMBER_TO_MEMBER_SHARE:
                    transferApi.submitMemberTransfer(request);
                    break;
                default:
                    throw new ServiceException("Transfer type not supported");
            }
        }
    }

    /**
     * Member destination id. Besides serving as the MEMBER_TO_MEMBER destination, its null-ness
     * decides whether the external recipient fields are attached to the request.
     */
    @RecordManaged
    private String destinationId;
    @RecordManaged
    private Type transferType;
    private String amount;
    private String memo;
    private Account account;
    private Object destination;
    private Date scheduledDate;

    @InjectView(R.id.scheduledDateLabel)
    private TextView scheduledDateLabelView;
    @InjectView(R.id.scheduledDateValue)
    private TextView scheduledDateValueView;

    @RecordManaged
    private TransferSubmitTask submitTask;

    @Override
    protected void bindAccountLabels() {
        account = getExtra(TransferExtras.fromAccountKey);
        transferType = getExtra(TransferExtras.transferTypeKey);
        destination = getExtra(TransferExtras.toAccountKey);
        amount = getExtra(TransferExtras.amountKey);
        memo = getExtra(TransferExtras.memoKey);
        destinationId = getExtra(TransferExtras.memberDestinationIdKey);

        // The source account's selectionName and the destination name extra are both rendered as
        // HTML.
        CurrencyFormatUtils.setLabeledText(R.id.fromAccountLabel, fromAccountValue, ViewUtils.fromHtml(account.selectionName));
        CurrencyFormatUtils.setLabeledText(R.id.toAccountLabel, toAccountValue, ViewUtils.fromHtml(getExtra(TransferExtras.destinationNameKey)));

        scheduledDate = getExtra(TransferExtras.scheduledDateKey);
        // Label and value are hidden together when no scheduled date was passed.
        ViewUtils.setVisible(scheduledDateLabelView, scheduledDate != null);
        ViewUtils.setVisible(scheduledDateValueView, scheduledDate != null);
        if (scheduledDate != null) {
            CurrencyFormatUtils.setLabeledText(R.id.scheduledDateLabel, scheduledDateValueView, DateFormats.longDateFormat.format(scheduledDate));
        }
    }

    @Override
    void startTransfer() {
        String destionationAccountId;

        // Only plain MEMBER_TO_MEMBER uses destinationId; the loan and share member variants and
        // bank transfers take the destinationIdKey extra.
        if (transferType == Type.MEMBER_TO_MEMBER) {
            destionationAccountId = destinationId;
        } else {
            destionationAccountId = getExtra(TransferExtras.destinationIdKey);
        }
        // Double.parseDouble needs a plain numeric string: a null amount throws
        // NullPointerException, and a grouped value such as "1,000.00" throws
        // NumberFormatException. Digit grouping is applied only later, for display, in
        // withTransferExtras.
        final TransferRequest theRequest = new TransferRequest(getExtra(TransferExtras.sourceAccountIdKey), destionationAccountId, Double.parseDouble(amount), this.memo);


        // Without a member destination id, the destination is described by account number,
        // share/loan id, share type and recipient name.
        if (destinationId == null) {
            theRequest.destinationAccountNumber = getExtra(TransferExtras.accountNumberKey);
            theRequest.destinationShareLoanId = getExtra(TransferExtras.shareLoanIdKey);
            theRequest.destinationShareType = getExtra(TransferExtras.shareTypeKey);
            theRequest.destinationVerificationName = getExtra(TransferExtras.recipientNameKey);
        }
        // BooleanUtils.isTrue treats a missing extra as false, so the payee is saved only when the
        // extra is explicitly true.
        theRequest.savePayeeToList = BooleanUtils.isTrue(getExtra(TransferExtras.savePayeeKey));
        theRequest.scheduledDate = getExtra(TransferExtras.scheduledDateKey);
        // The payment option is optional; without one, paymentOptionId stays unset.
        final PaymentOption3 paymentOption = this.getExtra(TransferExtras.paymentOptionKey);
        if (paymentOption != null) {
            theRequest.paymentOptionId = paymentOption.id;
        }
        // The task is kept in a field so that onRefreshViews can follow its progress and result.
        submitTask = new TransferSubmitTask(theRequest, transferType);
        submitTask.executeAndGet();
    }

    /**
     * With no task there is nothing to show. While work is pending, only the loading state is
     * updated. After that, the outcome is one of four: completed means record and go to success;
     * no error means the pending screen; an AuthenticationException is cleared and the screen
     * stays; any other error goes to showFailure.
     */
    @Override
    protected void onRefreshViews() {
        if (submitTask == null) {
            return;
        }
        setLoadingState(submitTask);
        if (submitTask.hasPending()) {
            return;
        }
        Android.<ConfirmActivity>getActivity().setActionTaken(false);
        if (submitTask.isCompleted()) {
            // The transfer is recorded only on completion, together with the endpoint from
            // buildTransferRequest and the parsed amount.
            this.transferManager.recordTransfer(this.account, this.buildTransferRequest(),
                    Double.parseDouble(this.amount));
            progressController.start();
            goBack();
        } else {
            Throwable error = submitTask.getError();
            if (error == null) {
                updateAccountMenuItem();
            } else if (error instanceof AuthenticationException) {
                submitTask.clearError();
            } else {
                showFailure(error.getMessage(), error);
            }
        }
    }

    private void goBack() {
        // Clear the cached account data so it gets reloaded.
        accountRepository.accountHelperFor(account.id).fullLoader.invalidate();
        final String transactionType;
        final String transactionFrom;
        // The analytics key is built from the source account's type code and the destination type
        // from notifyHeightListeners. With source code SRC and destination type DST it reads
        // "SRC_TO_DST", or "SRC_TO_3RD_PARTY_DST" for the another-account option.
        if (TransferActivity.isAnotherAccountOption(destination)) {
            transactionType = "%s_TO_3RD_PARTY_%s";
        } else {
            transactionType = "%s_TO_%s";
        }
        transactionFrom = String.format(transactionType, this.account.type.getCode(), this.notifyHeightListeners());
        UserInteractionTracker.trackTransactionFrom("TRANSFER", transactionFrom, Double.parseDouble(this.amount));
        withTransferExtras(ActivityNavigator.create()).putExtra(StatusActivity.statusKey, TransactionStatus.SUCCESS)
                .putExtra(TransferExtras.scheduledDateKey, getExtra(TransferExtras.scheduledDateKey))
                .startActivity(TransferStatusActivity3.class);
    }

    /**
     * Opens the status screen as PENDING with the transfer-interrupted text as its message. It is
     * used when the task stopped without completing and without an error.
     */
    private void updateAccountMenuItem() {
        withTransferExtras(ActivityNavigator.create())
                .putExtra(StatusActivity.screenNameKey, Android.getString(R.string.transferInterrupted))
                .putExtra(StatusActivity.statusKey, TransactionStatus.PENDING)
                .putExtra(TransferExtras.scheduledDateKey, getExtra(TransferExtras.scheduledDateKey))
                .startActivity(TransferStatusActivity3.class);
    }

    /**
     * For AuthorizationException: USER_CANCELED just finishes this screen; any other result gets
     * the fixed layered-security title, accessibility title and message with the support phone.
     * For other throwables, an empty message falls back to MfmApp.getErrorMessage.
     */
    private void showFailure(@Nullable String errorMessage, @Nullable Throwable throwable) {
        String theTitle = "";
        String theAccessibilityTitle = "";
        String theReferenceDate = "";
        boolean isLayeredSecurityError = false;
        if (throwable != null) {
            isLayeredSecurityError = throwable instanceof AuthorizationException;

            if (isLayeredSecurityError) {
                if (((AuthorizationException) throwable).result == AuthorizationResult.USER_CANCELED) {
                    this.finish();
                    return;
                }
                theTitle = Android.getString(R.string.lsFailedTitle);
                theAccessibilityTitle = Android.getString(R.string.lsFailedTitleAccessibility);
                errorMessage = MfmApp.formatResource(R.string.lsUserVerificationFailed, "support_phone", this.getString(R.string.lsSupportPhone));
            } else {
                if (StringUtils.isEmpty(errorMessage)) {
                    errorMessage = MfmApp.getErrorMessage(throwable).getRight();
                }
            }
        }
        // If no message could be found, nothing is tracked and no status screen opens.
        if (StringUtils.isEmpty(errorMessage)) {
            return;
        }
        AnalyticsFacade.trackEventAlways("Actions", "TRANSFER_FAILED", errorMessage);
        final String transactionType;
        final String transactionFrom;
        if (TransferActivity.isAnotherAccountOption(destination)) {
            transactionType = "%s_TO_3RD_PARTY_%s";
        } else {
            transactionType = "%s_TO_%s";
        }
        // Same key format as in goBack, tracked under TRANSFER_FAILED.
        transactionFrom = String.format(transactionType, this.account.type.getCode(), this.notifyHeightListeners());
        UserInteractionTracker.trackTransactionFrom("TRANSFER_FAILED", transactionFrom, Double.parseDouble(this.amount));
        // Only layered-security failures get a reference date (now); others pass an empty string.
        if (isLayeredSecurityError) {
            theReferenceDate = OfxDate.now().formatLong();
        }

        withTransferExtras(ActivityNavigator.create())
                .putExtra(TransferExtras.dateKey, theReferenceDate)
                .putExtra(TransferExtras.scheduledDateKey, scheduledDate)
                .putExtra(TransferStatusActivity.titleKey, theTitle)
                .putExtra(TransferStatusActivity.accessibilityTitleKey, theAccessibilityTitle)
                .putExtra(StatusActivity.statusKey, TransactionStatus.FAILED)
                .putExtra(StatusActivity.screenNameKey, errorMessage)
                .putExtra(TransferExtras.layeredSecurityKey, isLayeredSecurityError)
                .startActivity(TransferStatusActivity3.class);
    }

    /**
     * Extras shared by every status screen opened from here. For BANK_ACCOUNT the destination
     * account id goes under accountIdKey. For other types the destination name goes under
     * errorMessageKey, which TransferStatusActivity3 shows as the to-account label. The amount is
     * sent with its digits grouped.
     */
    private ActivityNavigator withTransferExtras(ActivityNavigator nav) {
        return nav.putExtra(TransferExtras.transferTypeKey, transferType)
                .putExtra(AccountStatusActivity.accountIdKey, transferType == Type.BANK_ACCOUNT ? getExtra(TransferExtras.destinationAccountIdKey) : null)
                .putExtra(AccountStatusActivity.errorMessageKey, transferType != Type.BANK_ACCOUNT ? getExtra(TransferExtras.destinationNameKey) : null)
                .putExtra(TransferExtras.fromAccountKey, account.id)
                .putExtra(TransferExtras.amountKey, CurrencyFormatUtils.groupCurrencyDigits(amount))
                .putExtra(TransferExtras.memoKey, memo);
    }

    /**
     * Returns the destination's accountType from buildTransferRequest, or "MDS_ANOTHER_MEMBER"
     * when that type is empty or null, as the second part of the analytics key.
     */
    private String notifyHeightListeners() {
        String transactionType;
        TransferService.TransferEndpoint target = buildTransferRequest();
        if (StringUtils.isEmpty(target.accountType)) {
            transactionType = "MDS_ANOTHER_MEMBER";
        } else {
            transactionType = target.accountType;
        }
        return transactionType;
    }

    @Override
    protected void onPostCreateHook() {
        // A submit task that already exists with pending work when this hook runs has all of it
        // cancelled.
        if (submitTask != null && submitTask.hasPending()) {
            submitTask.cancelAll();
        }
    }

}
