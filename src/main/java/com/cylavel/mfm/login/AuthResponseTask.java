/*
 * Base for background steps that fetch an AuthResponse. A subclass supplies fetchAuthResponse;
 * doRun stores the result, and on success it goes to AuthResponseHandler.handleResponse before the
 * cache lifecycle starts. On failure, the type of the error picks one of five outcomes, from an
 * OTP error screen to a plain error dialog.
 */
package com.cylavel.mfm.login;

import com.cylavel.common.android.VoidTask;
import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.mfm.CacheLifecycle;
import com.cylavel.mfm.AppRuntimeException2;
import com.cylavel.mfm.RootActivity;
import com.cylavel.mfm.auth.AuthException;
import com.cylavel.mfm.auth.AuthServiceError;
import com.cylavel.mfm.auth.AuthStateException;
import com.cylavel.mfm.auth.AuthSessionState;
import com.cylavel.mfm.auth.MwMultiStepAuthService;
import com.cylavel.mfm.auth.json.AuthResponse;
import com.cylavel.mfm.dialog.DialogBuilder;

import javax.inject.Inject;

public abstract class AuthResponseTask extends VoidTask
{
  /**
   * Used only for AuthStateException; the no-argument constructor defaults it to
   * RESTART_AUTHENTICATION.
   */
  private final OtpErrorActivity.Mode errorMode;

  protected AuthResponseTask()
  {
    this(OtpErrorActivity.Mode.RESTART_AUTHENTICATION);
  }

  protected AuthResponseTask(OtpErrorActivity.Mode errorMode)
  {
    this.errorMode = errorMode;
  }

  @Override
  protected final void doRun()
  {
    // Final, so subclasses only supply the fetch, and the result always reaches onSuccessCallback
    // through this field.
    authResponse = fetchAuthResponse();
  }

  protected abstract AuthResponse fetchAuthResponse();

  @Override
  protected void onSuccessCallback()
  {
    responseHandler.handleResponse(authResponse);
    cacheManager.start();
  }

  @Override
  protected void onFailureCallback()
  {
    Throwable error = getError();

    if (error instanceof AuthException)
    {
      // send to failure screen
      AuthResponseHandler.clearAllCaches();
      // Always uses FAILURE mode, whatever errorMode is, after clearing every service cache.
      ActivityNavigator.startActivity(OtpErrorActivity.class, OtpErrorActivity.Mode.FAILURE);
    }
    else if (error instanceof AuthStateException)
    {
      ActivityNavigator.startActivity(OtpErrorActivity.class, errorMode);
    }
    else if (error instanceof AppRuntimeException2)
    {
      ActivityNavigator.startActivity(LoginErrorActivity.class, error.getMessage());
    }
    else if (error instanceof AuthServiceError)
    {
      // Passes the logout runnable to the error dialog; other unknown errors get a dialog with no
      // follow-up action.
      DialogBuilder.showError(error, RootActivity.LOGOUT_RUNNABLE);
    }
    else
    {
      DialogBuilder.showError(error, null);
    }
  }



  private AuthResponse authResponse;

  @Inject
  protected MwMultiStepAuthService authService;

  @Inject
  private AuthResponseHandler responseHandler;

  @Inject
  private CacheLifecycle cacheManager;

  @Inject
  protected AuthSessionState authSessionState;
}
