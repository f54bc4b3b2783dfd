/*
 * Blocks the calling thread until an interactive step verification finishes. The checker finds the
 * current MfmActivity and registers a fresh future in the user state's pending authorizations. For
 * VERIFICATION_REQUIRED it posts navigation to the status screen with a new session that holds
 * that future, and the later screens complete it. Any result other than SUCCESS, and any other
 * status, ends in an AuthorizationException.
 */
package com.cylavel.mfm.layered_security;

import android.app.Activity;

import com.google.common.util.concurrent.SettableFuture;
import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.common.android.context.ActivityState;
import com.cylavel.common.android.context.ContextFactory;
import com.cylavel.mfm.AppBootstrap;
import com.cylavel.mfm.auth.UserScoped;
import com.cylavel.mfm.layered_security.json.VerificationStatus;
import com.cylavel.mfm.ui.MfmActivity;

import javax.annotation.Nonnull;
import javax.inject.Inject;

@UserScoped
public class DefaultStatusChecker implements StatusChecker {
    @Inject private AppBootstrap userState;

    @Override
    public void checkStatus(@Nonnull final String verificationId,
                            @Nonnull VerificationStatus status) {
        final ActivityState context = ContextFactory.getCurrent();
        final Activity activity = context != null ? context.getActivity() : null;
        final ActivityState activityState = activity instanceof MfmActivity ?
                ((MfmActivity) activity).getActivityState() :
                null;

        // Without a current MfmActivity there is no screen to drive verification from, so the
        // check fails.
        if (activityState == null) {
            throw new AuthorizationException(AuthorizationResult.FAILED);
        }

        final SettableFuture<AuthorizationResult> future = SettableFuture.create();
        userState.pendingAuthorizations.add(future);

        // This is the outcome when no verification is run: for example, a status of ALLOWED leaves
        // it FAILED and the method throws.
        AuthorizationResult verificationResult = AuthorizationResult.FAILED;

        // if the user is not allowed to proceed,
        // open the appropriate activity to check the retry status
        // and what (if anything) the user can do about it.
        if (status == VerificationStatus.VERIFICATION_REQUIRED) {
            // Navigation is posted to the activity, and the same future travels inside the
            // LsSession so later screens can set it.
            activityState.post(new Runnable() {
                @Override
                public void run() {
                    ActivityNavigator.create()
                            .putExtra(SessionExtras.sessionExtraKey,
                                    new LsSession(verificationId, future))
                            .putExtra("com.cylavel.mfm.layered_security.LsManager#EXTRA_CANCEL_CURRENT_STEP", false)
                            .start(ObtainAuthorizationStatusActivity.class);
                }
            });
            // Waits with no timeout and returns only once some screen sets the future.
            verificationResult = com.google.common.util.concurrent.Futures.getUnchecked(future);
        }
        if (verificationResult != AuthorizationResult.SUCCESS)
            throw new AuthorizationException(verificationResult);
    }
}
