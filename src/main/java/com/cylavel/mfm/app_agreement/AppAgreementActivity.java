/*
 * Shows the agreement page and reports the user's answer to the authentication service. Accepting
 * runs AcceptAgreementTask, which authenticates with ACCEPTED and then records the accepted text
 * in AccountInfo for AgreementStatusProvider. Declining reports NOT_ACCEPTED, then either opens
 * the decline warning screen and closes this one or logs out quietly; pressing back also logs out.
 */
package com.cylavel.mfm.app_agreement;

import com.cylavel.common.android.VoidTask;
import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.common.android.context.RecordScoped;
import com.cylavel.mfm.AbstractAgreementActivity;
import com.cylavel.mfm.AccountInfo;
import com.cylavel.mfm.AgreementDeclineWarningActivity;
import com.cylavel.mfm.RootActivity;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.auth.AgreementStatus;
import com.cylavel.mfm.auth.AuthSessionState;
import com.cylavel.mfm.auth.MwMultiStepAuthService;
import com.cylavel.mfm.auth.json.AuthResponse;
import com.cylavel.mfm.login.AuthResponseTask;
import com.cylavel.ofxclmobile.R;

import javax.inject.Inject;

public class AppAgreementActivity extends AbstractAgreementActivity
{
    @Inject
    private AuthSessionState agreementSettings;
    @Inject
    private AcceptAgreementTask acceptTask;

    public AppAgreementActivity()
    {
        super(UiRegions.unopenableScreenRegion, R.string.titleAgreement);
    }

    @Override
    protected String getUrl()
    {
        // Loads the page from the local agreement.html file, the same name AgreementContent reads
        // its text from.
        return "file://" + environment.file("agreement.html").getAbsolutePath();
    }

    @Override
    protected void onAccepted()
    {
        acceptTask.execute();
    }

    @Override
    protected void onDeclined()
    {
        // The decline is reported before the choice below, so it is sent whether the warning
        // screen is shown or the user is logged out.
        new DeclineAgreementTask().executeAndGet();
        if (agreementSettings.agreementSettings.showDeclineMessage)
        {
            ActivityNavigator.startActivity(AgreementDeclineWarningActivity.class);
            finish();
        }
        else RootActivity.logoutQuietly();
    }

    @Override
    protected void onRefreshViews()
    {
        // Ties the screen's loading state to the accept task.
        setLoadingState(acceptTask);
    }

    @Override
    protected void handleBackPressedDefault()
    {
        RootActivity.logoutQuietly();
    }

    @Override
    protected void onPostCreateHook()
    {
        // Cancels any accept task still pending when the activity is created.
        acceptTask.cancelAll();
    }

    private static class DeclineAgreementTask extends VoidTask
    {
        @Inject
        MwMultiStepAuthService authService;

        @Override
        protected void doRun()
        {
            authService.authenticateWithAgreement(AgreementStatus.NOT_ACCEPTED);
        }
    }

    /**
     * Accept flow: fetchAuthResponse sends ACCEPTED, and only a successful response reaches
     * onSuccessCallback to store the text.
     */
    @RecordScoped
    private static class AcceptAgreementTask extends AuthResponseTask
    {
        @Inject
        AgreementContent agreementContent;

        @Inject
        AccountInfo session;

        AcceptAgreementTask()
        {
        }

        @Override
        protected AuthResponse fetchAuthResponse()
        {
            return authService.authenticateWithAgreement(AgreementStatus.ACCEPTED);
        }

        @Override
        protected void onSuccessCallback()
        {
            // With storeStatusLocally off, null is stored. AgreementStatusProvider then reports
            // NOT_ACCEPTED, because the content never equals null. This must run before
            // super.onSuccessCallback().
            session.storedAgreement = authSessionState.agreementSettings.storeStatusLocally
                    ? agreementContent.content
                    : null;
            super.onSuccessCallback();
        }
    }
}
