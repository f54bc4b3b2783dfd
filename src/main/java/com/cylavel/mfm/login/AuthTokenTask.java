/*
 * Authenticates with one chosen account number and, on success, feeds the new response back into
 * AuthResponseHandler. On success it first stores the number as legacyToken, so the account lookup
 * during session start can match it. On any other outcome it may log out and clears the agreement
 * store and, on the login screen, the login coordinator.
 */
package com.cylavel.mfm.login;

import android.app.Activity;

import com.cylavel.mfm.auth.AgreementStore;
import com.cylavel.mfm.auth.AuthCoordinator;
import com.cylavel.mfm.auth.AuthSessionManager;
import com.cylavel.mfm.auth.AuthSessionScoped;
import com.cylavel.mfm.auth.AuthSessionState;
import com.cylavel.mfm.auth.MwMultiStepAuthService;
import com.cylavel.mfm.auth.json.AuthResponse;
import com.cylavel.mfm.ui.ServiceProgressController;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Authenticates with a selected account number.
 */
@AuthSessionScoped
public class AuthTokenTask extends ServiceProgressController
{
  /**
   * @param userId the account number with which to authenticate
   */
  public AuthTokenTask(String userId)
  {
    this.userId = userId;
  }

  private final String userId;

  @Inject
  private AuthResponseHandler responseHandler;

  @Inject
  private AuthSessionState authSessionState;

  @Override
  protected void execute()
  {
    authResponse = authService.authenticateWithAccount(userId);
  }

  @Override
  protected void onFinally()
  {
    if (isSucceeded())
    {
      // Must be set before handleResponse, because startSession finds the account by comparing
      // against legacyToken.
      authSessionState.legacyToken = userId;

      responseHandler.handleResponse(authResponse);
    }
    else
    {
      // Outcomes that are not successes but not failures, such as a cancellation, skip the error
      // handling and only clear state.
      if (isFailed()) AuthResponseHandler.handleError(getError());

      Activity activity = activityProvider.get();

      sessionManager.clear();
      if (activity instanceof LoginActivity)
      {
        // The coordinator is cleared only when the login screen is in front.
        loginNavigator.clear();
      }
    }
  }

  @Inject
  private MwMultiStepAuthService authService;
  private AuthResponse authResponse;

  @Inject
  private Provider<Activity> activityProvider;

  @Inject
  private AuthCoordinator loginNavigator;

  @Inject
  private AuthSessionManager authStore;

  @Inject
  private AgreementStore sessionManager;
}
