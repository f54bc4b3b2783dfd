/*
 * Handles a quick-login request delivered as a push payload. It finds the stored account named in
 * the payload and asks the user to confirm with each enrolled biometric in turn, fingerprint first
 * and then iris. It then reports the outcome through QuickLoginService. A successful scan chain
 * ends in an AuthenticateTask that sends SUCCEEDED and shows a success, retry or error dialog. A
 * cancelled or failed scan sends CANCELED or FAILED on the injected executor and closes the screen
 * at once. The static helpers reach the live screen through Android.getActivity(), so that call
 * must return this activity while the flow runs.
 */
package com.cylavel.mfm.quick_login;

import com.cylavel.common.android.Android;
import com.cylavel.common.lang.Log2;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.common.lang.http.NoConnectionException;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import com.cylavel.mfm.AccountInfo;
import com.cylavel.mfm.FinancialInstitution;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.biometric.BiometricMethod;
import com.cylavel.mfm.biometric.EyeScanMethod;
import com.cylavel.mfm.biometric.FingerprintAuthBase;
import com.cylavel.mfm.dialog.DialogBuilder;
import com.cylavel.mfm.push_notifications.json.QuickLoginPayload;
import com.cylavel.mfm.quick_login.json.AuthenticateResponse;
import com.cylavel.mfm.quick_login.json.QuickLoginAuthenticateStatus;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.ui.ServiceProgressController;
import com.cylavel.ofxclmobile.R;

import java.util.concurrent.Executor;

import javax.inject.Inject;

public class QuickLoginActivity extends MfmActivity {
  private static final Log2 log = Log2.LogFactory.create();

  /**
   * Intent extra key for the QuickLoginPayload; it must be present at launch, since the payload is
   * cast and dereferenced without a null check.
   */
  public static final String KEY_PAYLOAD = LangUtils.uniqueKey();

  @Inject
  private FinancialInstitution accountManager;

  @Inject
  private QuickLoginService service;

  @Inject
  private Executor executor;

  @Inject
  private FingerprintAuthBase fingerprintAuthenticator;

  @Inject
  private EyeScanMethod irisAuthenticator;

  public QuickLoginActivity() {
    super(UiRegions.quickLoginRegion);
  }

  @Override
  protected void updateStateOwner() {
    setContentLayout(R.layout.quick_login_activity, 0, R.layout.quick_login_activity_appbar_collapsing);

    setTitle(R.string.titleQuickLogin);

    // Layout and title are set on every call, but the prompts only start on the first create, so a
    // repeat call does not open a second biometric prompt.
    if (!isFirstCreate()) {
      return;
    }

    final QuickLoginPayload payload = (QuickLoginPayload) getExtra(KEY_PAYLOAD);
    final AccountInfo account = accountManager.getAccount(payload.caseInsensitiveUsername);
    // The lookup uses the payload's case-insensitive username. An unknown account, or one with
    // neither fingerprint nor iris enrolled, gets the setup dialog, which closes the screen.
    if (account == null || (!fingerprintAuthenticator.isEnrolled(account) && !irisAuthenticator.isEnrolled(account))) {
      new SetupBiometricDialog().show();
      return;
    }

    // When both are enrolled, the fingerprint success callback chains to the iris scan, and only
    // the last successful scan calls authenticate; with fingerprint alone it goes straight to
    // authenticate.
    if (fingerprintAuthenticator.isEnrolled(account)) {
      // ask for fingerprint first, then eyes
      startBiometricPrompt(fingerprintAuthenticator, Android.getString(R.string.quickLoginScanFingerDialogTitle), account,
              new Runnable() {
                @Override
                public void run() {
                  if (irisAuthenticator.isEnrolled(account)) {
                    startIrisScan(account, payload);
                  } else {
                    authenticate(account, payload);
                  }
                }
              }, payload);
    } else if (irisAuthenticator.isEnrolled(account)) {
      // ask for the eyes
      startIrisScan(account, payload);
    }
  }

  private void startIrisScan(final AccountInfo account, final QuickLoginPayload payload) {
    startBiometricPrompt(irisAuthenticator, Android.getString(R.string.quickLoginScanEyesDialogTitle), account,
            new Runnable() {
              @Override
              public void run() {
                authenticate(account, payload);
              }
            }, payload);
  }

  /**
   * Being static, this method's callbacks capture no activity instance. The title's username
   * placeholder is replaced by the account name, with leading characters masked by bullets
   * according to the institution's userIdMask. The cancel and failure callbacks fetch the current
   * activity and cast it, so they assume this screen is still in front.
   */
  private static void startBiometricPrompt(final BiometricMethod method, String title, final AccountInfo account,
                                           final Runnable onSuccess, final QuickLoginPayload payload) {

    method.authenticate(
            account.userNameHash,
            MfmApp.substituteTextWithArg(
                    title,
                    "username",
                    CurrencyFormatUtils.maskLeadingCharsWith(account.userName,
                            '\u2022',
                            Android.injector.getInstance(FinancialInstitution.class).userIdMask
                    )
            ),
            "",
            new Runnable() {
              @Override
              public void run() {
                LangUtils.run(onSuccess);
              }
            }, new Runnable() {
              @Override
              public void run() {
                QuickLoginActivity activity = (QuickLoginActivity) Android.getActivity();
                activity.onBiometricCancelled(account, payload);
              }
            }, new Runnable() {
              @Override
              public void run() {
                QuickLoginActivity activity = (QuickLoginActivity) Android.getActivity();
                activity.onBiometricFailed(account, payload);
              }
            }
    );
  }

  /**
   * Each call builds a new progress-backed task that reports SUCCEEDED to the server.
   */
  private static void authenticate(AccountInfo account, QuickLoginPayload payload) {
    new AuthenticateTask(account, payload).start();
  }

  /**
   * Reports CANCELED in the background and finishes immediately without waiting for it. Any error
   * from the service is only logged at debug level, so the user sees nothing of it.
   */
  private void onBiometricCancelled(final AccountInfo account, final QuickLoginPayload payload) {
    executor.execute(new Runnable() {
      @Override
      public void run() {
        try {
          service.authenticate(account.userName, account.password, payload, QuickLoginService.BioStatus.CANCELED);
        } catch (final Throwable e) {
          log.debug(e);
        }
      }
    });
    finish();
  }

  /**
   * Same pattern as onBiometricCancelled but reports FAILED; the screen closes without waiting for
   * the report.
   */
  private void onBiometricFailed(final AccountInfo account, final QuickLoginPayload payload) {
    executor.execute(new Runnable() {
      @Override
      public void run() {
        try {
          service.authenticate(account.userName, account.password, payload, QuickLoginService.BioStatus.FAILED);
        } catch (final Throwable e) {
          log.debug(e);
        }
      }
    });
    finish();
  }

  /**
   * Sends the SUCCEEDED report under a progress indicator showing the waiting message; execute
   * stores the parsed reply and onFinally picks the follow-up dialog from the outcome.
   */
  private static class AuthenticateTask extends ServiceProgressController {
    @Inject
    QuickLoginService service;

    final AccountInfo account;
    final QuickLoginPayload payload;
    AuthenticateResponse response;

    AuthenticateTask(AccountInfo account, QuickLoginPayload payload) {
      super(R.string.quickLoginWaitingResponse);
      this.account = account;
      this.payload = payload;
      setConfirmDismiss(false);
    }

    @Override
    protected void execute() {
      response = service.authenticate(account.userName, account.password, payload, QuickLoginService.BioStatus.SUCCEEDED);
    }

    @Override
    protected void onFinally() {
      QuickLoginActivity activity = (QuickLoginActivity) Android.getActivity();

      // A cancelled task closes the screen without any dialog.
      if (isCancelled()) {
        // cancelled
        activity.finish();
        return;
      }

      // Success needs no error, a parsed reply and a SUCCEEDED verdict; a reply saying FAILED,
      // CANCELED or EXPIRED falls through to the error branches.
      if (!isFailed()
              && response != null
              && response.biometricAuthenticationResult == QuickLoginAuthenticateStatus.SUCCEEDED) {
        new SuccessDialog().show();
        return;
      }

      // Only a NoConnectionException offers a retry with the same account and payload. Every other
      // case, including a non-success verdict with no error, shows the non-recoverable message and
      // finishes when acknowledged.
      if (getError() instanceof NoConnectionException) {
        new RetryDialog(account, payload).show();
      } else {
        MfmApp.showMessageWithTitleAndAction(
                Android.getText(R.string.quickLoginNonRecoverableError),
                Android.getText(R.string.quickLoginErrorDialogTitle),
                new Runnable() {
                  @Override
                  public void run() {
                    Android.getActivity().finish();
                  }
                });
      }
    }
  }

  /**
   * Retry starts a fresh AuthenticateTask. The button is recognised by reference equality with
   * retryLabel, so onResult must receive the same CharSequence object that was added; any other
   * result closes the screen.
   */
  private static class RetryDialog extends DialogBuilder {
    final CharSequence retryLabel = Android.getText(R.string.buttonRetry);
    final AccountInfo account;
    final QuickLoginPayload payload;

    RetryDialog(AccountInfo account, QuickLoginPayload payload) {
      setTitleResource(R.string.quickLoginErrorDialogTitle);
      setMessageTextResource(R.string.quickLoginRecoverableError);
      addButton(Android.getText(R.string.buttonCancel));
      addButton(retryLabel);
      this.account = account;
      this.payload = payload;
    }

    @Override
    protected void onResult(Object button) {
      if (button == retryLabel) {
        new AuthenticateTask(account, payload).start();
      } else {
        Android.getActivity().finish();
      }
    }
  }

  /**
   * Confirms that the server accepted the quick login; pressing OK closes the screen.
   */
  private static class SuccessDialog extends DialogBuilder {

    private SuccessDialog() {
      setTitleResource(R.string.quickLoginBiometricDialogTitle);
      setMessageTextResource(R.string.quickLoginAuthenticateSuccessMessage);
      addButton(Android.getText(R.string.buttonOk));
    }

    @Override
    protected void onResult(Object result) {
      Android.getActivity().finish();
    }
  }

  /**
   * Shown when the account is unknown or has no biometric enrolled; OK closes the screen.
   */
  private static class SetupBiometricDialog extends DialogBuilder {
    private SetupBiometricDialog() {
      setTitleResource(R.string.quickLoginErrorDialogTitle);
      setMessageTextResource(R.string.quickLoginLoginSetupBio);
      addButton(Android.getText(R.string.buttonOk));
    }

    @Override
    protected void onResult(Object result) {
      Android.getActivity().finish();
    }
  }
}
