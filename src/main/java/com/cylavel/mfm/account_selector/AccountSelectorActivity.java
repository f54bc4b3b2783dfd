/*
 * Builds a screen with one row per member account, showing its masked number and its bank
 * accounts, and turns a tap on a row into a login for that account. Whether that login is a full
 * token login or a refresh-token login is fixed by loginRequired, which is decided on the first
 * creation from whether the user is already logged in. The remember checkbox feeds the auth
 * request when an account is chosen, and clears the remembered account when it is unchecked. Back
 * navigation and the post-creation check fall back to a quiet logout whenever no session is
 * active.
 */
package com.cylavel.mfm.account_selector;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.BackgroundTask;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.common.system.RecordManaged;
import com.cylavel.mfm.AppBootstrap;
import com.cylavel.mfm.CacheLifecycle;
import com.cylavel.mfm.RootActivity;
import com.cylavel.mfm.AccountInfo;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.auth.AgreementStore;
import com.cylavel.mfm.auth.AuthSessionManager;
import com.cylavel.mfm.auth.AuthSessionState;
import com.cylavel.mfm.auth.json.MemberAccount;
import com.cylavel.mfm.AccountRegistry;
import com.cylavel.mfm.app_agreement.AgreementStatusProvider;
import com.cylavel.mfm.login.AuthTokenTask;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.ofxclmobile.R;
import org.apache.commons.lang3.StringUtils;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Provider;

import roboguice.inject.InjectView;

/**
 * Displays a selectable list of the member's accounts.
 */
public class AccountSelectorActivity extends MfmActivity {

    @Inject
    private CacheLifecycle sessionManager;

    @Inject
    private AccountInfo userPreferences;

    @Inject
    private AuthSessionManager authState;
    @Inject
    private AgreementStore authSession;
    @Inject
    private AccountRegistry accountRepository;
    /**
     * Providers let each tap fetch the request state and the login task from the injector at that
     * moment rather than at construction.
     */
    @Inject
    private Provider<AuthSessionState> authRequestProvider;
    @Inject
    private Provider<RefreshTokenLogin> refreshLoginProvider;
    @Inject
    private AgreementStatusProvider appAgreement;
    @Inject
    private AppBootstrap navigator;

    @SuppressWarnings("unused")
    @InjectView(R.id.accountsList)
    private LinearLayout accountsList;

    @SuppressWarnings("unused")
    @InjectView(R.id.rememberThisAccount)
    private CheckBox rememberThisAccount;

    // Whether an account has been selected.
    @RecordManaged
    private boolean accountSelected;

    /**
     * Whether selecting an account requires a full login.
     */
    @RecordManaged
    private boolean loginRequired;

    public AccountSelectorActivity() {
        // Injected fields are not set yet while the constructor runs, so the logged-in flag for
        // the drawer arrow is read straight from the injector.
        super(UiRegions.accountSelectorRegion,
                new ActivityOptions()
                        .withTitle()
                        .setDrawerArrow(
                                Android.injector.getInstance(AuthSessionManager.class).isLoggedIn()
                        )
        );
    }

    @Override
    protected void updateStateOwner() {
        setContentView(R.layout.account_selector_activity);

        setTitle(R.string.accountSelectorScreenTitle);

        if (isFirstCreate()) {
            // Taken only on the first creation: a tap then runs a full login when the user was not
            // logged in, and a refresh-token login otherwise.
            loginRequired = !authState.isLoggedIn();
        }

        List<MemberAccount> accounts = accountRepository.accountsView;
        for (int i = 0; i < accounts.size(); ++i) {
            final MemberAccount account = accounts.get(i);

            View item = ViewListeners.inflateAndPrepareAttached(R.layout.list_item_account_selector, null);
            TextView accountLabel = findTextViewIn(item, R.id.memberAccountLabel);
            accountLabel.setText(account.maskedNumber);
            TextView ba = findTextViewIn(item, R.id.bankAccountsLabel);
            ba.setText(StringUtils.join(account.accounts, '\n'));
            ViewListeners.setOnClickListener(item, new Runnable() {
                @Override
                public void run() {
                    setDrawerVisible(false);
                    accountSelected = true;

                    // Agreement status is copied in only when the store is not already active, so
                    // an active store keeps its current status.
                    if (!authSession.isActive())
                        authSession.setAgreementStatus(appAgreement.currentStatus());
                    AuthSessionState req = authRequestProvider.get();
                    // The request state is filled before either login starts, and it carries the
                    // checkbox value at the moment of the tap.
                    req.refreshed = rememberThisAccount.isChecked();

                    if (loginRequired) {
                        // Full login with the selected account number.
                        new AuthTokenTask(account.number).start();
                    } else {
                        req.legacyToken = account.number;
                        refreshLoginProvider.get().executeAndGet();
                    }
                }
            });

            accountsList.addView(item);

            // A divider follows every row but the last, so three accounts get two dividers.
            if (i < accounts.size() - 1)
                ViewListeners.inflateAndPrepareAttached(R.layout.account_selector_divider, accountsList);
        }
        rememberThisAccount.setChecked(userPreferences.rememberedAccountNumber != null);
        // The listener is attached after setChecked, so setting the initial state does not trigger
        // it. Only unchecking acts: it clears the remembered account and starts the cache
        // lifecycle. Checking the box again changes nothing until a selection reads it.
        rememberThisAccount.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    userPreferences.rememberedAccountNumber = null;
                    sessionManager.start();
                }
            }
        });

        if (accountSelected)
            // The user has already selected an account.
            setDrawerVisible(false);
    }

    @Override
    protected void handleBackPressedDefault() {
        // Back simply closes the screen only when a session is active and no full login is
        // pending; in every other case it logs out quietly.
        if (navigator.isSessionActive() && !loginRequired)
            finish();
        else
            RootActivity.logoutQuietly();
    }

    @Override
    protected void onPostCreateHook() {
        // First cancels any refresh-token login task held by the provider, then logs out quietly
        // when no session is active.
        BackgroundTask.cancelProvided(refreshLoginProvider);
        if (!navigator.isSessionActive())
            RootActivity.logoutQuietly();
    }

    @Override
    protected void onRefreshViews() {
        setLoadingState(LangUtils.get(refreshLoginProvider));
    }
}
