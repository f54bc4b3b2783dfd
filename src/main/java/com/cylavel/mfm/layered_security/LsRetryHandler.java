/*
 * Retry task: the base class registers its future with the session, and a successful run reopens
 * the status screen with the same session and no cancel request.
 */
package com.cylavel.mfm.layered_security;

import com.cylavel.common.android.context.ActivityNavigator;

class LsRetryHandler extends LsSessionHandler {

    @Override
    protected void onSuccessUi(Object session) {
        startRetry((LsSession)session);
    }

    protected void startRetry(LsSession session) {
        ActivityNavigator.create().putExtra(SessionExtras.sessionExtraKey, session).
                putExtra("com.cylavel.mfm.layered_security.LsManager#EXTRA_CANCEL_CURRENT_STEP", false)
                .start(ObtainAuthorizationStatusActivity.class);
    }
}
