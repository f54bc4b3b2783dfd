/*
 * Version 3 bill-pay service. One refresh task loads accounts and settings together from the
 * "Accounts" endpoint, then overlays selected fields from the member's BILLPAY feature settings.
 * getAccounts merges UI fields from the general accounts repository into the bill-pay accounts. It
 * redoes the merge only when the repository loader or the refresh task has finished since the last
 * merge, and tracks this with two timestamps. The class also posts enrollment and agreement
 * acceptance. It adds a response handler that turns an enrollment event into a
 * BillpayEnrollmentException.
 */
package com.cylavel.mfm.billpay;

import com.cylavel.common.android.VoidTask;
import com.cylavel.common.lang.JsonBuilder;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.common.lang.http.HttpRequest;
import com.cylavel.common.lang.http.HttpResponse;
import com.cylavel.mfm.ChainedResponseHandler;
import com.cylavel.mfm.InternalFeature;
import com.cylavel.mfm.MemberSettings;
import com.cylavel.mfm.MwResponse;
import com.cylavel.mfm.accounts.AccountsService;
import com.cylavel.mfm.accounts.json.Account;
import com.cylavel.mfm.auth.AgreementStatus;
import com.cylavel.mfm.auth.MemberScoped;
import com.cylavel.mfm.billpay.json.AccountsResponse3;
import com.cylavel.mfm.billpay.json.BillPayAccount3;
import com.cylavel.mfm.billpay.json.BillPayAccountBase;
import com.cylavel.mfm.billpay.json.BillpayEnrollmentEventDetails;
import com.cylavel.mfm.user_settings.json.BillpaySettings;
import com.cylavel.mfm.user_settings.json.FeatureSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

@MemberScoped
public class BillPayServiceV3 extends BillPayServiceBase
{
    @Inject
    private AccountsService accountRepository;

    @Inject
    private MemberSettings featureSettings;

    /**
     * Both timestamps start at -1, so any completion time of zero or more counts as new on the
     * first getAccounts call.
     */
    private long accountsTimestamp = -1;
    private long settingsTimestamp = -1;
    private final List<BillPayAccount3> accounts = new ArrayList<>();
    private final List<BillPayAccount3> accountsView =
        Collections.unmodifiableList(accounts);

    @Inject
    private BillPayServiceV3()
    {
        // Appends the enrollment handler to the inherited responseHandler chain, so responses from
        // this client are also checked for enrollment events.
        responseHandler.setNext(new EnrollmentEventHandler());
    }

    @Override
    public VoidTask getRefreshTask()
    {
        return refreshTask;
    }

    /**
     * doRun only parses the reply. Accounts and settings are both applied in onSuccessCallback.
     */
    private final VoidTask refreshTask =
        new VoidTask()
        {
            AccountsResponse3 response;

            @Override
            protected void doRun()
            {
                response = fromJson(
                    getText(
                        null, "Accounts"
                    ),
                    AccountsResponse3.class
                );
            }

            @Override
            protected void onSuccessCallback()
            {
                // The list is replaced in place so accountsView stays valid.
                accounts.clear();
                accounts.addAll(response.accounts);
                // settings now refers to the response's object, so the overrides below change that
                // object directly.
                settings = response.settings;

                // pick up any changes from user-settings service
                final FeatureSettings featureSettings =
                    BillPayServiceV3.this.featureSettings.getFeatureSettings(
                        InternalFeature.BILLPAY.name()
                    );

                // When BILLPAY feature settings exist, each field assigned below takes the
                // user-settings value over the one from the accounts response. Fields not listed
                // keep the server value. If there are no feature settings, the response values
                // stand unchanged.
                if (featureSettings != null && featureSettings.billPaySettings != null)
                {
                    final BillpaySettings newSettings = featureSettings.billPaySettings;
                    settings.canCreatePayee = newSettings.canCreatePayee;
                    settings.isBillPaySupported = newSettings.isBillPaySupported;
                    settings.newPaymentAddDays = newSettings.newPaymentAddDays;
                    settings.newPaymentDefaultDate = newSettings.newPaymentDefaultDate;
                    settings.payeeClassification = newSettings.payeeClassification;
                    settings.isBillPayFullHistory = newSettings.isBillPayFullHistory;
                    settings.isPaymentMemo = newSettings.isPaymentMemo;
                    settings.preventBlockedDaySelection =
                        newSettings.preventBlockedDaySelection;
                    settings.useOrccNickName = newSettings.useOrccNickName;
                    settings.paymentDaysExclude = newSettings.paymentDaysExclude;
                }
            }
        };

    /**
     * @return unmodifiable list
     */
    @Override
    public List<? extends BillPayAccountBase> getAccounts()
    {
        // The merge is due when the repository loader finished after the last recorded time. For
        // example, with accountsTimestamp 100 and a loader completion of 250, firstAccounts is
        // true and the timestamp becomes 250. The next call compares 250 < 250, which is false,
        // and skips the merge.
        final boolean firstAccounts =
            accountsTimestamp < accountRepository.accountsLoader.getCompletionTime();
        if (firstAccounts)
            accountsTimestamp = accountRepository.accountsLoader.getCompletionTime();

        final boolean firstSettings =
            settingsTimestamp < refreshTask.getCompletionTime();
        if (firstSettings)
            settingsTimestamp = refreshTask.getCompletionTime();

        // Each bill-pay account is compared with every repository account. One whose id and type
        // are both equal under LangUtils.isEqual gets its UI fields set from that account.
        if (firstAccounts || firstSettings)
        {
            for (BillPayAccount3 bpAccount : accountsView)
            {
                for (Account account : accountRepository.accounts)
                {
                    if (LangUtils.isEqual(
                        bpAccount.id,
                        account.id
                    ) &&
                        LangUtils.isEqual(
                            bpAccount.getType(),
                            account.type
                        )
                        )
                    {
                        bpAccount.setUiFieldsFromAccount(account);
                    }
                }

            }
        }

        return accountsView;
    }

    /**
     * Posts to "Enroll" a body of the form {"Accounts":[{"Id":id,"Type":type code}]} with exactly
     * one entry, for the given account.
     */
    void enroll(final Account account)
    {
        final List<JsonBuilder> accountNode = new ArrayList<>();
        accountNode.add(
            new JsonBuilder()
                .put("Id", (CharSequence)account.id)
                .put("Type", (CharSequence)account.type.getCode())
        );

        postTextWith(
            null, "Enroll",
            new JsonBuilder()
                .put("Accounts", accountNode)
        );
    }

    /**
     * Only AgreementStatus.ACCEPTED is sent as "Accepted". Every other value, including null, is
     * sent as "NotAccepted".
     */
    void acceptAgreement(AgreementStatus agreementStatus)
    {
        postTextWith(
            null, "Agreement/Accept",
            new JsonBuilder()
                .put("Status",
                    (CharSequence)(agreementStatus == AgreementStatus.ACCEPTED ? "Accepted" : "NotAccepted"))
        );
    }

    /**
     * canHandle accepts only responses whose event type is "BillPayEnrollmentEvent".
     * processResponse never returns normally: it converts the event details and throws, so the
     * caller receives an exception instead of a response.
     */
    private static class EnrollmentEventHandler extends ChainedResponseHandler
    {
        @Override
        protected boolean canHandle(final MwResponse response)
        {
            return response.event != null &&
                "BillPayEnrollmentEvent".equals(response.event.type);
        }

        @Override
        protected HttpResponse processResponse(final MwResponse response,
                                               final HttpResponse httpResponse,
                                               final HttpRequest httpRequest)
        {
            final BillpayEnrollmentEventDetails eventResponse = fromJsonNode(
                response.event.details,
                BillpayEnrollmentEventDetails.class
            );

            throw new BillpayEnrollmentException(eventResponse);
        }
    }
}
