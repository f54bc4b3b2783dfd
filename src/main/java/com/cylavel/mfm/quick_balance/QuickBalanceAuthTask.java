/*
 * Background sign-in for the quick balance sheet; on success it leaves the chosen account number
 * and the tokens in AuthSessionState. doRun logs in normally. If the server asks for account
 * selection, it picks the member account that matches the stored quick balance hash and
 * authenticates with it. Any other extra step, or a second extra step, becomes a 401
 * ServiceException, which the activity passes to QuickBalanceFlow to reset the stored session.
 */
package com.cylavel.mfm.quick_balance;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.VoidTask;
import com.cylavel.common.android.context.RecordScoped;
import com.cylavel.common.lang.CollectionHelper;
import com.cylavel.mfm.AccountRegistry;
import com.cylavel.mfm.FinancialInstitution;
import com.cylavel.mfm.ServiceException;
import com.cylavel.mfm.auth.AccountSelectionRequiredException;
import com.cylavel.mfm.auth.AuthExtraAction;
import com.cylavel.mfm.auth.AuthSessionState;
import com.cylavel.mfm.auth.AuthToken;
import com.cylavel.mfm.auth.MwMultiStepAuthService;
import com.cylavel.mfm.auth.json.AuthResponse;
import com.cylavel.mfm.auth.json.MemberAccount;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import com.cylavel.ofxclmobile.R;

import javax.inject.Inject;

@RecordScoped
public class QuickBalanceAuthTask extends VoidTask {
    @Inject
    private FinancialInstitution session;

    @Inject
    private MwMultiStepAuthService authService;

    @Inject
    private AccountRegistry accountSelectionStore;

    @Inject
    private AuthSessionState authSession;

    /**
     * Latest server reply; after account selection it holds the second response, and that
     * response's tokens are the ones saved.
     */
    private AuthResponse authResponse;
    private String selectedAccountNumber = null;

    @Override
    protected void doRun() {
        authResponse = authService.login(MwMultiStepAuthService.AuthType.NORMAL);
        AuthExtraAction extraAction = authResponse.extraActionId;
        // With no extra step, the first member account, if any, becomes the selected one; if the
        // list is empty, selectedAccountNumber is left unchanged.
        if (extraAction == null) {
            if (CollectionHelper.isNotEmptyOrNull(authResponse.memberAccounts)) {
                accountSelectionStore.setAccounts(authResponse.memberAccounts);
                selectedAccountNumber = authResponse.memberAccounts.get(0).number;
            }
            return;
        }
        switch (extraAction) {
            case ACCOUNT_SELECTOR: {
                MemberAccount account = CurrencyFormatUtils.findAccountByNumber(session.quickBalanceMemberHash, authResponse.memberAccounts);
                // When no account matches, QuickBalanceActivity responds to this exception by
                // exiting quick balance.
                if (account == null) {
                    throw new AccountSelectionRequiredException();
                }

                accountSelectionStore.setAccounts(authResponse.memberAccounts);
                selectedAccountNumber = account.number;
                authResponse = authService.authenticateWithAccount(selectedAccountNumber);
                if (authResponse.extraActionId != null) {
                    throw new ServiceException(401, Android.getString(R.string.quickBalanceReloginRequired));
                }
            }
            break;
            default:
                throw new ServiceException(401, Android.getString(R.string.quickBalanceReloginRequired));
        }
    }

    @Override
    protected void onSuccessCallback() {
        // Saved for QuickBalanceActivity, which copies tokenInfo into the token manager before it
        // loads accounts.
        authSession.legacyToken = selectedAccountNumber;
        authSession.tokenInfo = new AuthToken(authResponse.token, authResponse.refreshToken, authResponse.expiresIn);
    }
}
