/*
 * Version 2 bill-pay service. It fetches settings from the "Settings" endpoint and accounts from
 * the "Accounts" endpoint through VoidTasks, and checks each response body before the results are
 * applied. Parsed accounts are copied into a private list that callers see through an unmodifiable
 * view. Both HTTP error bodies and failed response bodies become ServiceException, with the
 * configured message used when the service reports itself down.
 */
package com.cylavel.mfm.billpay;

import com.cylavel.common.android.VoidTask;
import com.cylavel.common.lang.CollectionHelper;
import com.cylavel.common.lang.TextUtils2;
import com.cylavel.common.lang.http.HttpResponse;
import com.cylavel.mfm.ServiceException;
import com.cylavel.mfm.auth.MemberScoped;
import com.cylavel.mfm.billpay.json.AccountsResponse2;
import com.cylavel.mfm.billpay.json.BillPayAccount2;
import com.cylavel.mfm.billpay.json.BillPayAccountBase;
import com.cylavel.mfm.billpay.json.BillPayRootMfmmwResponse;
import com.cylavel.mfm.billpay.json.SettingsResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

@MemberScoped
public class BillPayServiceV2 extends BillPayServiceBase
{
    /**
     * Always changed in place (clear, then addAll), so accountsView, which wraps this same list,
     * reflects every refresh.
     */
    private final List<BillPayAccount2> accounts = new ArrayList<>();
    private final List<BillPayAccount2> accountsView =
        Collections.unmodifiableList(accounts);

    @Inject
    private BillPayServiceV2()
    {
    }

    @Override
    public List<? extends BillPayAccountBase> getAccounts()
    {
        return accountsView;
    }

    @Override
    public VoidTask getRefreshTask()
    {
        return accountsTask;
    }

    /**
     * doRun parses and checks the reply into a field, and only onSuccessCallback copies it into
     * the shared settings.
     */
    final VoidTask settingsTask =
        new VoidTask()
        {
            SettingsResponse response;

            @Override
            protected void doRun()
            {
                response = fromJson(
                    getText(
                        null, "Settings"
                    ),
                    SettingsResponse.class
                );
                checkBillPayResponse(response);
            }

            @Override
            protected void onSuccessCallback()
            {
                settings = response.settings;
            }
        };

    /**
     * Parses the error body as a root response. If it flags bill pay as down, this throws
     * ServiceException with the configured down message; otherwise it returns without throwing.
     */
    @Override
    protected void onErrorResponse(final HttpResponse response)
    {
        final BillPayRootMfmmwResponse rootResponse = fromJson(
            response.body.text(),
            BillPayRootMfmmwResponse.class
        );
        if (rootResponse.isBillPayDown)
        {
            throw new ServiceException(iwsSettings.billPayDownMessage);
        }
    }

    /**
     * The down check comes first, so a down response throws even when its severity is "Info". It
     * uses response.message, or the configured down message if that is empty. Any other severity
     * than exactly "Info" throws with response.message. For example, "Error" or null fails, and
     * "Info" passes.
     */
    private void checkBillPayResponse(final BillPayRootMfmmwResponse response)
    {
        if (response.isBillPayDown)
        {
            throw new ServiceException(
                TextUtils2.defaultIfEmpty(response.message, iwsSettings.billPayDownMessage).toString());
        }
        else if (!"Info".equals(response.messageSeverity))
        {
            throw new ServiceException(response.message);
        }
    }

    public final VoidTask accountsTask = new AccountsRequest();

    private class AccountsRequest extends VoidTask
    {
        AccountsResponse2 response;

        @Override
        protected void doRun()
        {
            response = fromJson(
                getText(
                    null, "Accounts"
                ),
                AccountsResponse2.class
            );
            // A null or empty account list is also treated as a failure, using the configured
            // no-accounts message, rather than as an empty result.
            checkBillPayResponse(response);
            if (CollectionHelper.isEmptyOrNull(response.accounts))
            {
                throw new ServiceException(iwsSettings.noBillPayAccountsMessage);
            }
        }

        @Override
        protected void onSuccessCallback()
        {
            // Clearing first makes each successful refresh replace the list rather than add to it.
            accounts.clear();
            accounts.addAll(response.accounts);
        }
    }
}
