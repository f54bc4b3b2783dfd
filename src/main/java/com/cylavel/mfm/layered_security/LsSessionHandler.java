package com.cylavel.mfm.layered_security;

import com.cylavel.common.android.BackgroundTask;
import com.cylavel.common.android.ResultFuture;
import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.ui.StatusActivity;
import com.cylavel.ofxclmobile.R;

import javax.inject.Inject;

/**
 * Base background task for verification sessions. On processing it adds the task's future to the
 * session's callbacks so notifyCallbacks can wait on it. On failure it opens the error-and-retry
 * screen with the session and a message built from the task's error and lsOperationError.
 */
class LsSessionHandler extends BackgroundTask {
    @Inject LayeredSecurityService service;

    @Override
    protected void process(Object session, ResultFuture resultFuture) {
        addCallback((LsSession)session, resultFuture);
    }

    @Override
    protected void onFailureUi(Object session) {
        showError((LsSession) session);
    }

    /**
     * LsStatusHandler overrides this and does not add its own future.
     */
    protected void addCallback(LsSession session, ResultFuture resultFuture) {
        session.callbacks.add(resultFuture);
    }

    protected void showError(LsSession session) {
        ActivityNavigator.create().putExtra(SessionExtras.sessionExtraKey, session).
                putExtra(StatusActivity.screenNameKey,
                        MfmApp.getErrorMessageForRes(getError(), R.string.lsOperationError)).
                start(ErrorAndRetryActivity.class);
    }

}
