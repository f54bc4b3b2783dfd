/*
 * Applies the quick balance rules to fields stored on the institution record. It checks that the
 * saved user and member still qualify, clears or resets the saved credentials, and handles the
 * launch intent. handleIntent first runs clearIfNeeded and shows a how-to or select-account dialog
 * when quick balance cannot run. Otherwise it authenticates with the saved credentials, sets the
 * agreement status and opens QuickBalanceActivity. Each change to the stored fields is followed by
 * starting the cache lifecycle.
 */
package com.cylavel.mfm.quick_balance;

import android.content.Intent;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.common.lang.CollectionHelper;
import com.cylavel.common.lang.function.Consumer;
import com.cylavel.mfm.AccountInfo;
import com.cylavel.mfm.CacheLifecycle;
import com.cylavel.mfm.FinancialInstitution;
import com.cylavel.mfm.ServiceException;
import com.cylavel.mfm.UserInteractionTracker;
import com.cylavel.mfm.app_agreement.AgreementStatusProvider;
import com.cylavel.mfm.auth.AgreementStatus;
import com.cylavel.mfm.auth.AgreementStore;
import com.cylavel.mfm.auth.AuthCoordinator;
import com.cylavel.mfm.dialog.DialogBuilder;
import com.cylavel.mfm.iws.CredentialStorage;
import com.cylavel.mfm.iws.IwsScoped;
import com.cylavel.mfm.iws.Settings2;
import com.cylavel.mfm.ofx.OfxMember;
import com.cylavel.ofxclmobile.R;

import javax.inject.Inject;
import javax.inject.Provider;

@IwsScoped
public class QuickBalanceFlow {
    @Inject private AuthCoordinator agreementService;
    @Inject private AgreementStore authController;
    @Inject private FinancialInstitution session;
    @Inject private Settings2 credentialController;
    @Inject private CacheLifecycle sessionStore;
    @Inject private Provider<AgreementStatusProvider> agreementProvider;

    /**
     * Turns quick balance off and forgets the user id, member hash and password. Selected accounts
     * are emptied only when auto is true, so switching off from QuickBalanceSession keeps them.
     */
    void clearSession(boolean auto)
    {
        OfxMember profile = session.getQuickBalanceMember();

        if (profile != null && auto) {
            profile.selectedAccounts.clear();
        }

        session.quickBalanceEnabled = false;
        session.quickBalanceUserId = null;
        session.quickBalanceMemberHash = null;
        session.quickBalancePassword = null;

        sessionStore.start();
    }

    /**
     * Only a ServiceException with status 401 resets the session; a null status or any other error
     * changes nothing.
     */
    public void handleError(Throwable error) {
        if (error instanceof ServiceException) {
            ServiceException serviceException = (ServiceException)error;
            if (serviceException.statusCode != null &&
                    serviceException.statusCode == 401) {
                resetSession();
            }
        }
    }

    /**
     * Unlike clearSession, this keeps the user id, member hash and selected accounts, so only the
     * password must be supplied again.
     */
    public void resetSession() {
        session.quickBalanceEnabled = false;
        session.quickBalancePassword = null;

        sessionStore.start();
    }

    /**
     * Runs only on the default platform. Saved data is kept only when quick balance is allowed in
     * settings and credential storage is not disabled. The saved user id must also map to an
     * account that has a user id and still contains the saved member hash. Otherwise everything is
     * cleared, including the selections.
     */
    public void clearIfNeeded() {
        if (!session.isDefaultPlatform()) {
            return;
        }
        boolean clear = true;
        if (credentialController.quickBalanceAllowed &&
                session.credentialStorage != CredentialStorage.DISABLED
        ) {
            AccountInfo account = session.getAccount(session.quickBalanceUserId);
            if (account != null &&
                    account.hasUserId &&
                    account.members.containsKey(session.quickBalanceMemberHash)
            ) {
                clear = false;
            }
        }
        if (clear) {
            clearSession(true);
        }
    }

    private static void showHowToEnableDialog() {
        new DialogBuilder()
                .setMessageTextResource(R.string.quickBalanceTextHowToEnable)
                .addOkButton()
                .setResultConsumer(new Consumer<CharSequence>() {
                    @Override
                    public void accept(CharSequence t) {
                        onOkClicked(t);
                    }

                    public void onOkClicked(CharSequence which) {
                        UserInteractionTracker.trackEvent("POPUP_QB_INSTRUCTION", "OK");
                    }
                })
                .show();
    }

    /**
     * Clears the session before showing the dialog and finishing the current activity.
     */
    void cancelAndExit() {
        clearSession(true);
        showHowToEnableDialog();
        Android.getActivity().finish();
    }

    public void handleIntent(Intent intent) {
        clearIfNeeded();

        OfxMember qbConfig = session.getQuickBalanceMember();
        // If quick balance is disabled or there is no member profile, the user is shown how to
        // enable it.
        if (!session.quickBalanceEnabled || qbConfig == null) {
            showHowToEnableDialog();
            return;
        }
        // If it is enabled but no accounts are selected, a prompt asks for a selection and nothing
        // is launched.
        if (CollectionHelper.isEmptyOrNull(qbConfig.selectedAccounts)) {
            new DialogBuilder()
                    .setMessageTextResource(R.string.quickBalanceTextSelectAccount)
                    .addOkButton()
                    .setResultConsumer(new Consumer<CharSequence>() {
                        @Override
                        public void accept(CharSequence t) {
                            onOkClicked(t);
                        }

                        public void onOkClicked(CharSequence which) {
                            UserInteractionTracker.trackEvent("POPUP_QB_NO_ACCOUNT_SELECTED", "OK");
                        }
                    })
                    .show();
            return;
        }

        agreementService.authenticate(session.quickBalanceUserId, session.quickBalancePassword);
        // The agreement is recorded as DISABLED if the provider reports it disabled, and as
        // ACCEPTED otherwise.
        authController.setAgreementStatus(agreementProvider.get().currentStatus() == AgreementStatus.DISABLED ? AgreementStatus.DISABLED : AgreementStatus.ACCEPTED);

        ActivityNavigator.forIntent(intent).start(QuickBalanceActivity.class);
    }
}
