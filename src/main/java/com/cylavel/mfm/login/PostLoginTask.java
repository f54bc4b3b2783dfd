/*
 * Runs the post-login work after startSession and hands the result to
 * AuthResponseHandler.handleLoginResult. It sets the session token first, then runs tasks in
 * parallel on the injected executor. The initial settings load always runs; in the biometric flow
 * a password check, an accounts load and a pending-message fetch run too. On success with the
 * check passed, the login finishes. Otherwise a toast appears, or, in the biometric flow, the
 * result is logged, errors may log out, and auth state is cleared unless the PIN screen is in
 * front.
 */
package com.cylavel.mfm.login;

import android.app.Activity;

import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.MemberCredentials;
import com.cylavel.mfm.MemberSessionInitializer;
import com.cylavel.mfm.ServerInfo;
import com.cylavel.mfm.ServiceException;
import com.cylavel.mfm.accounts.AccountsService;
import com.cylavel.mfm.analytics.BiometricAnalytics;
import com.cylavel.mfm.auth.AbstractTokenManager;
import com.cylavel.mfm.auth.AgreementStore;
import com.cylavel.mfm.auth.AuthCoordinator;
import com.cylavel.mfm.auth.AuthSessionManager;
import com.cylavel.mfm.auth.AuthSessionState;
import com.cylavel.mfm.biometric.BiometricLoginHelper;
import com.cylavel.mfm.iws.Settings2;
import com.cylavel.mfm.ofx.OfxMember;
import com.cylavel.mfm.push_notifications.PushNotificationHandler.PendingMessageFetchTask;
import com.cylavel.mfm.ui.ServiceProgressController;
import com.cylavel.mfm.user_settings.UserSettingsService;
import com.cylavel.ofxclmobile.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.ExecutorService;

import javax.inject.Inject;
import javax.inject.Provider;

import roboguice.inject.InjectResource;

/**
 * Runs the post-login operations in parallel and hands the result to the response handler.
 */
class PostLoginTask extends ServiceProgressController
{
  /**
   * Written by the password-check runnable on a worker and read in onFinally. It stays false when
   * that runnable never ran or threw.
   */
  private boolean biometricAllowed;
  private ServerInfo loginResult;
  private final boolean isBiometricFlow;

  PostLoginTask(boolean isBiometricFlow)
  {
    this.isBiometricFlow = isBiometricFlow;
    // Outside the biometric flow, dismissing or cancelling the progress UI asks for no
    // confirmation.
    if (!isBiometricFlow)
    {
      setConfirmDismiss(false);
      setConfirmCancel(false);
    }
  }

  @Override
  protected void execute()
  {
    authStatusProvider.get().setToken(authSessionState.tokenInfo);

    // A fresh result for every run; verifyPassword fills its accountInfo and httpStatus.
    loginResult = new ServerInfo();
    try
    {
      Collection<Runnable> tasks = new ArrayList<>();
      tasks.add(new Runnable()
      {
        @Override
        public void run()
        {
          userSettings.loadInitialSettings();
        }
      });

      if (isBiometricFlow)
      {
        tasks.add(new Runnable()
        {
          @Override
          public void run()
          {
            // Multi-step auth already proved the user, so the password check is skipped and
            // counted as passed.
            if (iwsSession.multiStepAuth)
            {
              biometricAllowed = true;
            }
            else if (iwsSession.verifyByAccount.booleanValue())
            {
              biometricAllowed = ofxClient.verifyPassword(accountsRequest, loginResult, ofxRequestFactory.getPassphrase(), null, true);
            }
            else
            {
              biometricAllowed = ofxClient.verifyPassword(accountsRequest, loginResult, true);
            }
          }
        });

        tasks.add(new Runnable()
        {
          @Override
          public void run()
          {
            accountsStore.accountsLoader.executeAndGet();
          }
        });

        tasks.add(pushRegistration);
      }

      LangUtils.runAll(executor, tasks);
    }
    catch (ServiceException e)
    {
      // When the result carries account code 15500 and the helper reports a login mode other than
      // -1 for this user, the re-enrollment message is appended to the error. Every other
      // ServiceException is rethrown unchanged.
      if (loginResult.accountInfo != null && loginResult.accountInfo.code == 15500)
      {
        //biometric login was enabled for the user. alert them to re-enroll
        if (biometricManager.getLoginMode(ofxClient.userName) != -1)
        {
          throw new ServiceException(e.getMessage() + "\n" + reenrollMessage);
        }
      }
      throw e;
    }
  }

  @Override
  protected void onFinally()
  {
    // Success needs the task to succeed and, in the biometric flow, the check to pass. A false
    // return from verifyPassword is therefore handled as a failure even though no exception was
    // thrown.
    if (isSucceeded() && (!isBiometricFlow || biometricAllowed))
    {
      responseHandler.handleLoginResult(loginResult);
    }
    else
    {
      if (!isBiometricFlow)
      {
        ViewUtils.showToast(MfmApp.getErrorText(getError()));
      }
      else
      {
        // Null guards cover a run where execute never created loginResult.
        BiometricAnalytics.logLoginResult(
                loginResult == null ? null : loginResult.accountInfo,
                loginResult == null ? 0 : loginResult.httpStatus,
                ofxClient.passwordAutocomplete,
                biometricManager.getLoginMode(ofxClient.userName));

        if (isFailed()) AuthResponseHandler.handleError(getError());

        Activity activity = activityProvider.get();

        // In case of an OTP flow, the credentials are kept
        if (!(activity instanceof OtpPinEntryActivity))
        {
          authStore.clear();

          sessionManager.clear();
          if (activity instanceof LoginActivity)
          {
            loginNavigator.clear();
          }
        }
      }
    }
  }


  @Inject
  private Provider<Activity> activityProvider;

  @Inject
  private AuthCoordinator loginNavigator;

  @InjectResource(R.string.biometricReenrollMsg)
  private String reenrollMessage;

  @Inject
  private AuthSessionManager authStore;

  @Inject
  private AgreementStore sessionManager;

  @Inject
  private Settings2 iwsSession;

  @Inject
  private OfxMember ofxClient;

  @Inject
  private BiometricLoginHelper biometricManager;

  @Inject
  private AuthSessionState authSessionState;

  @Inject
  private MemberSessionInitializer accountsRequest;

  @Inject
  private AccountsService accountsStore;

  @Inject
  private MemberCredentials ofxRequestFactory;

  @Inject
  private UserSettingsService userSettings;

  @Inject
  private ExecutorService executor;

  @Inject
  private Provider<AbstractTokenManager> authStatusProvider;

  @Inject
  private AuthResponseHandler responseHandler;

  @Inject
  private PendingMessageFetchTask pushRegistration;
}
