/*
 * Drives one round of the verification loop. It asks the service for the current authorization
 * status, then completes the session's result future, opens the screen for the next step, or
 * handles a client action. The session and user record are captured when the task is attached.
 * requestStatus stores the reply in lastStatus and handleStatus reads it, so the request must
 * finish first. Screen changes and result delivery are posted to the activity state.
 */
package com.cylavel.mfm.layered_security;

import android.app.Activity;

import com.google.common.util.concurrent.SettableFuture;
import com.cylavel.common.android.Android;
import com.cylavel.common.android.ResultFuture;
import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.common.android.context.RecordScoped;
import com.cylavel.common.system.BlockScope;
import com.cylavel.mfm.ServiceLocator;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.deep_linking.DeepLinkManager;
import com.cylavel.mfm.layered_security.json.ClientAction;
import com.cylavel.mfm.layered_security.json.GetAuthorizationStatusResponse;
import com.cylavel.mfm.menu.AccountsMenuProvider;

import javax.inject.Inject;

/**
 * Invoked every time until the resolution (success or failure) is produced.
 */
@RecordScoped class LsStatusHandler extends LsSessionHandler {
    @Inject private DeepLinkManager deepLinker;
    @Inject private AccountsMenuProvider menuNavigator;
    /**
     * Sent as the cancelCurrentStep flag of the next status request.
     */
    boolean pendingCheck;
    /**
     * User record current when the session was attached; it gates lockout and logout navigation.
     */
    private BlockScope.ScopeBlock currentRecord;
    private LsSession session;
    private GetAuthorizationStatusResponse lastStatus;

    @Override
    protected void onSuccess(Object session) {
        handleStatus((LsSession)session);
    }

    @Override
    protected void onRun(Object session) {
        requestStatus((LsSession)session);
    }

    @Override
    protected void addCallback(LsSession session, ResultFuture resultFuture) {
        // Unlike the base class, this does not add resultFuture to session.callbacks, so
        // notifyCallbacks in requestStatus does not wait on this task's own future.
        this.session = session;
        currentRecord = ServiceLocator.userService.current();
        // Clears earlier choices unless the session asked to keep them, so a new round starts with
        // no selected value, index 0 and no phone list.
        if (!session.retainSelection) {
            session.selectedValue = null;
            session.selectedIndex = 0;
            session.selectedPhone = null;
            session.phoneNumbers = null;
        }
    }

    protected void requestStatus(LsSession session) {
        // Blocks until the futures registered by other session tasks complete, then polls.
        session.notifyCallbacks();
        lastStatus = service.getAuthorizationStatus(session.verificationId,
                pendingCheck);
    }

    protected void handleStatus(LsSession session) {
        // Any severity other than "Info", including null, fails the verification whatever the
        // status says; for example, severity "Error" with status ALLOWED still yields FAILED.
        if (!"Info".equals(lastStatus.messageSeverity)) {
            finishWithResult(session.resultCallback, AuthorizationResult.FAILED);
            return;
        }
        switch (lastStatus.verificationStatus) {
            case ALLOWED:
                finishWithResult(session.resultCallback, AuthorizationResult.SUCCESS);
                break;
            case VERIFICATION_REQUIRED:
                navigateToNextStep(session.resultCallback);
                break;
            case CANCELED:
                finishWithResult(session.resultCallback, AuthorizationResult.USER_CANCELED);
                break;
            case NO:
            case VERIFICATION_NOT_POSSIBLE:
                finishWithResult(session.resultCallback, AuthorizationResult.FAILED);
                break;
            case FAILED:
                handleClientAction(session.resultCallback, lastStatus.clientAction);
                break;
            default:
                // Sets FAILED directly, without posting and without finishing the activity.
                session.resultCallback.set(AuthorizationResult.FAILED);
                break;
        }
    }

    private void navigateToNextStep(SettableFuture<AuthorizationResult> resultCallback) {
        // Each verification type maps to its screen. Type NO fails, and any other type returns
        // without touching the future.
        switch (lastStatus.verificationType) {
            case VERIFICATION_METHOD:
                startActivity(SelectVerificationMethodActivity.class);
                return;
            case JOINT_ACCOUNT:
                startActivity(SelectJointAccountActivity.class);
                return;
            case QUESTIONS:
                startActivity(QuestionsActivity.class);
                return;
            case OTP_PHONE:
                startActivity(SelectPhoneNumberActivity.class);
                return;
            case OTP_EMAIL:
                startActivity(OtpActivity.class);
                return;
            case NO:
                finishWithResult(resultCallback, AuthorizationResult.FAILED);
                return;
            default:
                return;
        }
    }

    private void handleClientAction(SettableFuture<AuthorizationResult> resultCallback, ClientAction clientAction) {
        // The result is set immediately, independent of the navigation chosen below.
        resultCallback.set(AuthorizationResult.FAILED);
        switch (clientAction) {
            case LOCK_FEATURE:
                menuNavigator.navigateTo(FeatureBlockActivity.class);
                break;
            case LOCKOUT_USER:
                // Skipped if the signed-in user record changed since the session was attached.
                if (currentRecord == ServiceLocator.userService.current())
                    deepLinker.navigateToRegion(UiRegions.lockoutRegion);
                break;
            default:
                if (currentRecord == ServiceLocator.userService.current())
                    deepLinker.navigateToRegion(UiRegions.logoutRegion);
                break;
        }
    }

    private void startActivity(final Class<? extends Activity> activityClass) {
        activityState.post(new Runnable() {
            @Override
            public void run() {
                ActivityNavigator.create().putExtra(SessionExtras.sessionExtraKey, session).start(activityClass);
            }
        });
    }

    private void finishWithResult(final SettableFuture<AuthorizationResult> resultCallback, final AuthorizationResult resultValue) {
        activityState.post(new Runnable() {
            @Override
            public void run() {
                // Setting the result and finishing happen together in the posted runnable, which
                // closes whichever activity is current when it runs.
                resultCallback.set(resultValue);
                Android.getActivity().finish();
            }
        });
    }
}
