/*
 * Base screen for steps of a running verification. Every subclass reads the shared LsSession from
 * the intent extra. onReady watches the session's result future and closes the screen when the
 * user cancels. A deep link opened during the flow first shows a leave confirmation; confirming
 * queues a background cancel of the verification, marks it USER_CANCELED, which closes the flow
 * screens, and then releases the deep link target.
 */
package com.cylavel.mfm.layered_security;

import com.google.common.util.concurrent.Futures;
import com.cylavel.common.android.Android;
import com.cylavel.common.android.BackgroundTask;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.context.ActivityState;
import com.cylavel.common.android.context.Extra;
import com.cylavel.mfm.UiRegion;
import com.cylavel.mfm.auth.MemberScoped;
import com.cylavel.mfm.deep_linking.DeepLinkManager;
import com.cylavel.mfm.deep_linking.DeepLinkTarget;
import com.cylavel.mfm.dialog.DialogBuilder;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.ofxclmobile.R;

import javax.annotation.Nullable;
import javax.inject.Inject;

abstract class LeaveAwareLsActivity extends MfmActivity {
    @Inject
    private LeaveHandler leaveHandler;
    @Inject
    private DeepLinkManager deepLinkNavigator;

    @Extra("com.cylavel.mfm.layered_security.LsManager#EXTRA_LS_SESSION")
    LsSession lsSession;

    LeaveAwareLsActivity(UiRegion region, @Nullable ActivityOptions options) {
        super(region, options);
    }

    LeaveAwareLsActivity(UiRegion region) {
        super(region);
    }

    @Override
    protected void onReady() {
        // A verification the user cancelled has no step left: all its screens close, down to the
        // screen that asked for it (a pass or a failure leads on to its own screens).
        lsSession.resultCallback.addListener(() -> {
            // The listener runs only after the future completes, so getUnchecked returns at once.
            // It runs through ViewUtils::runOnMainThread so finish happens on the UI thread.
            if (Futures.getUnchecked(lsSession.resultCallback) == AuthorizationResult.USER_CANCELED) {
                finish();
            }
        }, ViewUtils::runOnMainThread);
    }

    @Override
    public ActivityState resolveDeepLink(final DeepLinkTarget target) {
        try {
            // This activity is pushed only while the dialog is built, and the finally block pops
            // it even if building throws.
            Android.pushActivity(this);
            return buildLeaveDialog(target);
        } finally {
            Android.popActivity();
        }
    }

    private void leaveFlow(final DeepLinkTarget target) {
        // The cancel call runs in the background on LeaveHandler. Its onRun casts the event to
        // String, so the verification id must be passed here.
        leaveHandler.enqueue2(lsSession.verificationId);
        // Setting USER_CANCELED fires the listener from onReady in every screen that shares this
        // future, closing them. Only then is the deep link target released.
        lsSession.resultCallback.set(AuthorizationResult.USER_CANCELED);
        deepLinkNavigator.releaseTarget(target);
    }

    private static ActivityState buildLeaveDialog(final DeepLinkTarget target) {
        return DialogBuilder.showMessage(Android.getText(R.string.lsLeaveConfirmationMessage), new Runnable() {
            @Override
            public void run() {
                // Runs when the user confirms, so the flow is ended on whichever leave-aware
                // activity is current at that time.
                LeaveAwareLsActivity activity = (LeaveAwareLsActivity) Android.getActivity();
                activity.leaveFlow(target);
            }
        });
    }

    @MemberScoped
    private static class LeaveHandler extends BackgroundTask {
        @Inject
        LayeredSecurityService lsService;

        @Override
        protected void onRun(Object event) {
            handleLeave((String) event);
        }

        protected void handleLeave(String verificationId) {
            lsService.cancelVerification(verificationId);
        }
    }
}
