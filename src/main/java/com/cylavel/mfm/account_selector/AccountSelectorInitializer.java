/*
 * Background task, scoped to the member, that applies a chosen account once its work succeeds. On
 * success it stores the normalized selected account id as the remembered account, starts the cache
 * lifecycle, clears the auth state, re-enters the scope block captured at construction and
 * navigates to the accounts region. It then shows a toast with the switched-account text. Failure
 * does nothing.
 */
package com.cylavel.mfm.account_selector;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.VoidTask;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.common.system.BlockScope;
import com.cylavel.mfm.AccountInfo;
import com.cylavel.mfm.CacheLifecycle;
import com.cylavel.mfm.MemberCredentials;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.auth.AuthSessionManager;
import com.cylavel.mfm.auth.MemberScoped;
import com.cylavel.mfm.deep_linking.DeepLinkManager;
import com.cylavel.mfm.login.AuthResponseHandler;
import com.cylavel.mfm.user_settings.UserSettingsService;
import com.cylavel.ofxclmobile.R;

import javax.inject.Inject;

@MemberScoped
class AccountSelectorInitializer extends VoidTask {

    @Inject
    private AuthResponseHandler loginManager;
    @Inject
    private DeepLinkManager deepLinkHandler;
    @Inject
    private UserSettingsService userSettings;
    @Inject
    private AccountInfo preferences;
    @Inject
    private MemberCredentials selection;
    @Inject
    private AuthSessionManager authState;
    @Inject
    private CacheLifecycle sessionManager;

    // Scope captured on creation, restored after the reset.
    private final BlockScope.ScopeBlock pendingAccount;

    @Inject
    private AccountSelectorInitializer(AuthSessionManager authState) {
        // Uses the constructor parameter because injected fields are not set yet; the captured
        // block stays held in this field after clear() runs.
        pendingAccount = authState.current();
    }

    @Override
    protected void onSuccessCallback() {
        preferences.rememberedAccountNumber = LangUtils.normalizeKey(selection.accountId);
        sessionManager.start();

        authState.clear();

        authState.enterBlock(pendingAccount);
        deepLinkHandler.navigateToRegion(UiRegions.accountsRegion);
    }

    @Override
    protected void onSuccessUiCallback() {
        ViewUtils.showToast(MfmApp.substituteText(getMessage()));
    }

    /**
     * Empty: a failure leaves preferences, auth state and navigation untouched.
     */
    @Override
    protected void onFailureCallback() {
    }

    /**
     * The text shown once the chosen account is applied.
     */
    private String getMessage() {
        return Android.getString(R.string.accountSelectorAccountSwitched);
    }
}
