/*
 * Routes each auth-service response either into session start or to a follow-up screen (agreement,
 * wizard, account selector, one-time PIN), and later finishes the login once PostLoginTask reports
 * back. The normal path is handleResponse, then startSession, which starts PostLoginTask, whose
 * success calls handleLoginResult and then finishLogin. Steps share state through the injected
 * AuthSessionState: tokenInfo, legacyToken, nonce, otpChannels and payload are written here and
 * read by other screens and tasks. The isLocalAuth flag, fixed at construction, picks between two
 * branches throughout. In the non-local branch, startSession saves the current auth block in
 * authState and finishLogin enters that saved block again.
 */
package com.cylavel.mfm.login;

import android.content.Intent;

import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.common.lang.CollectionHelper;
import com.cylavel.common.lang.function.Function;
import com.cylavel.common.system.BlockScope;
import com.cylavel.mfm.AccountRegistry;
import com.cylavel.mfm.AppBootstrap;
import com.cylavel.mfm.FinancialInstitution;
import com.cylavel.mfm.MemberCredentials;
import com.cylavel.mfm.MemberSessionInitializer;
import com.cylavel.mfm.MemberState;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.RootActivity;
import com.cylavel.mfm.ServerInfo;
import com.cylavel.mfm.ServiceLocator;
import com.cylavel.mfm.CacheLifecycle;
import com.cylavel.mfm.SessionInfo;
import com.cylavel.mfm.UiRegion;
import com.cylavel.mfm.UserProfile;
import com.cylavel.mfm.AccountInfo;
import com.cylavel.mfm.FeatureStatus;
import com.cylavel.mfm.account_selector.AccountSelectorActivity;
import com.cylavel.mfm.accounts.AccountsActivity;
import com.cylavel.mfm.app_agreement.AppAgreementActivity;
import com.cylavel.mfm.auth.AuthExtraAction;
import com.cylavel.mfm.auth.AuthSessionManager;
import com.cylavel.mfm.auth.AuthSessionScoped;
import com.cylavel.mfm.auth.AuthSessionState;
import com.cylavel.mfm.auth.AuthToken;
import com.cylavel.mfm.auth.AuthServiceError;
import com.cylavel.mfm.auth.json.AuthResponse;
import com.cylavel.mfm.auth.json.MemberAccount;
import com.cylavel.mfm.auth.json.OtpChannel;
import com.cylavel.mfm.auth.json.OtpChannelType;
import com.cylavel.mfm.biometric.BiometricLoginHelper;
import com.cylavel.mfm.analytics.BiometricAnalytics;
import com.cylavel.mfm.configurable_fields.AuthWizardActivity;
import com.cylavel.mfm.configurable_fields.ConfigurableFieldsActivity;
import com.cylavel.mfm.deep_linking.DeepLinkManager;
import com.cylavel.mfm.iws.Settings2;
import com.cylavel.mfm.ofx.OfxMember;
import com.cylavel.mfm.ofx.OfxParser;
import com.cylavel.mfm.ui.ServiceProgressController;
import org.apache.commons.lang3.StringUtils;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Provider;

@AuthSessionScoped
public class AuthResponseHandler
{
  @Inject
  private AuthSessionState authSessionHolder;

  /**
   * Create a new authentication response handler.
   */
  @Inject
  private AuthResponseHandler(AuthSessionState authSessionState)
  {
    // Read from the constructor argument, not the injected authSessionHolder field, because field
    // injection only happens after the constructor returns.
    isLocalAuth = authSessionState.enabled;
  }

  /**
   * Processes the response from the auth service.
   *
   * @param response the response received from the auth service.
   */
  void handleResponse(AuthResponse response)
  {
    // the desired action
    AuthExtraAction action = response.extraActionId;

    // A missing extra action means the service needs nothing more, so the tokens are stored and
    // the session starts.
    if (action == null)
    {
      // no action is required. login complete
      deepTargetStore.setSessionKey(response.refreshToken);

      // PostLoginTask later hands this tokenInfo to the token manager before making any service
      // calls.
      authSessionHolder.tokenInfo = new AuthToken(
              response.token,
              response.refreshToken,
              response.expiresIn);

      // Accounts are replaced only when multi-step auth is on and the response carries a list;
      // otherwise accountStore keeps whatever it already held.
      if (iwsService.multiStepAuth && (response.memberAccounts != null))
      {
        accountStore.setAccounts(response.memberAccounts);
      }

      deepTargetStore.displayName = response.deepTargetId;

      startSession();
    }
    else
    {
      // An action without a case here does nothing, so the user stays on the current screen.
      switch (action)
      {
        case AGREEMENT:
          // If the response has no agreement settings, settings stored by an earlier response are
          // kept.
          if (response.agreementSettings != null)
          {
            authSessionHolder.agreementSettings = response.agreementSettings;
          }
          ActivityNavigator.startActivity(AppAgreementActivity.class);
          break;

        case EXTERNAL_WIZARD:
          authSessionHolder.email = response.session;
          ActivityNavigator.startActivity(AuthWizardActivity.class, ConfigurableFieldsActivity.wizardIdKey, "Login");
          break;

        case ACCOUNT_SELECTOR:
        {
          // When an account can be picked without asking, for example when exactly one account is
          // returned, AuthTokenTask authenticates with it, and its success calls handleResponse
          // again. Otherwise the selector screen replaces the current one.
          accountStore.setAccounts(response.memberAccounts);
          String legacyToken = findAccountNumber();
          if (StringUtils.isNotBlank(legacyToken))
          {
            new AuthTokenTask(legacyToken).start();
          }
          else
          {
            ActivityNavigator.create().replace(AccountSelectorActivity.class);
          }
        }
        break;

        case ONE_TIME_PIN:
        {
          authSessionHolder.nonce = response.message;
          // Only the first required item decides the screen. Pin opens PIN entry with whatever
          // otpChannel the channel screens stored earlier, which may be null.
          switch (response.required.get(0))
          {
            case Pin:
              ActivityNavigator.startActivity(OtpPinEntryActivity.class, authSessionHolder.otpChannel);
              break;

            case ChannelId:
            {
              authSessionHolder.session = response.session;
              // The channels are grouped by their channel type. SelectOtpChannelCategoryActivity
              // reads this grouping later.
              authSessionHolder.otpChannels = CollectionHelper.indexBy(response.otpChannels, new Function<OtpChannel, OtpChannelType>()
              {
                @Override
                public OtpChannelType apply(OtpChannel otpChannel)
                {
                  return otpChannel.channel;
                }
              });
              // When keys() reports a size of one, the category screen is skipped and every
              // channel value goes straight to the address picker.
              if (authSessionHolder.otpChannels.keys().size() == 1)
              {
                ActivityNavigator.startActivity(SelectOtpChannelActivity.class, authSessionHolder.otpChannels.values());
                break;
              }

              // show list of categories
              ActivityNavigator.create().replace(SelectOtpChannelCategoryActivity.class);
              break;
            }
          }
          break;
        }
      }
    }
  }

  /**
   * Returns a local legacy account number to use as a username, falling back to the first account.
   *
   * @return a local legacy account number to use as a username.
   */
  private String findDefaultAccountNumber()
  {
    // Same as findAccountNumber, but falls back to the first account. It returns null only when no
    // match is found and the list is empty.
    String account = findAccountNumber();
    if (StringUtils.isNotBlank(account))
    {
      return account;
    }

    List<MemberAccount> accounts = accountStore.accountsView;
    if (accounts.isEmpty())
    {
      return null;
    }

    return accounts.get(0).number;
  }

  /**
   * Returns a local legacy account number to use as a username.
   *
   * @return a local legacy account number to use as a username.
   */
  private String findAccountNumber()
  {
    // Tries three ways in order and returns the first that applies: a list of exactly one account,
    // an exact match on legacyToken, then a match on the stored hash. For example, with accounts A
    // and B, no legacyToken and lastAccountHash equal to hash(B), it returns B. When legacyToken
    // is set but matches nothing, it returns null without trying the hash.
    List<MemberAccount> accounts = accountStore.accountsView;
    if (accounts.size() == 1)
    {
      // One account in the list
      return accounts.get(0).number;
    }
    else if (authSessionHolder.legacyToken != null)
    {
      // Search for a matching account
      for (MemberAccount a : accounts)
      {
        if (authSessionHolder.legacyToken.equals(a.number)) return a.number;
      }
      return null;
    }
    else
    {
      // Lookup account number by its stored hash
      String expectedHash = userSettingsProvider.get().lastAccountHash;
      // The hash compared here is the one finishLogin stores from the account id on a previous
      // login.
      if (expectedHash != null)
      {
        for (MemberAccount a : accounts)
        {
          if (expectedHash.equals(LangUtils.hash(a.number))) return a.number;
        }
      }
    }
    return null;
  }

  @Inject
  private Settings2 iwsService;

  @Inject
  private Provider<OfxMember> ofxManagerProvider;

  @Inject
  private AuthSessionManager authStore;

  @Inject
  private Provider<MemberSessionInitializer> sessionHolderProvider;

  @Inject
  private Provider<AccountInfo> userSettingsProvider;

  /**
   * Set to true by startSession; nothing shown here resets it.
   */
  private boolean isStarted;

  /**
   * The auth block captured by startSession on the non-local path. finishLogin enters it again
   * after clearing authStore.
   */
  private BlockScope.ScopeBlock authState;


  @Inject
  private DeepLinkManager deepLinkHandler;

  @Inject
  private Provider<FeatureStatus> notificationProvider;

  @Inject
  private Provider<MemberState> mainUiProvider;

  /**
   * Called by PostLoginTask on success. On the local path it logs analytics and records the
   * session date. It then resolves a deep-link target, building one from the accounts JSON when
   * none is active. When a target account id exists, that account is loaded before finishing.
   */
  void handleLoginResult(ServerInfo result)
  {
    UserProfile profile = appContext.getSelectedAccount();

    if (isLocalAuth)
    {
      BiometricAnalytics.logMfaCode(result.accountInfo);
      BiometricAnalytics.logLoginResult(result.accountInfo, result.httpStatus, profile.passwordAutocomplete,
              biometricManager.getLoginMode(profile.userName));

      MfmApp.sessionDate = OfxParser.parseLastSessionDate(result.status);

      if (!deepLinkHandler.hasActiveTarget())
      {
        String accounts = sessionHolderProvider.get().buildAccountsJson();
        if (StringUtils.isNotBlank(accounts))
        {
          deepLinkHandler.handleUserLink(accounts);
        }
      }

      // The main UI is locked exactly when a deep-link target is active after the step above.
      mainUiProvider.get().isLocked = deepLinkHandler.hasActiveTarget();

      String userAccount = deepLinkHandler.getTargetId();

      notificationProvider.get().selectAccount(userAccount);

      // without a target account the login finishes directly
      if (userAccount == null)
      {
        finishLogin();
      }
      else
      {
        new AccountLoginTask(userAccount)
        {
          @Override
          protected void onFinally()
          {
            // A failed account load logs out quietly instead of finishing login.
            if (isFailed())
            {
              // failed to load the account, just log out
              RootActivity.logoutQuietly();
            }
            else
            {
              finishLogin();
            }
          }
        }.start();
      }
    }
    else
    {
      finishLogin();
    }
  }

  /**
   * The order matters: relaunch the root, re-enter the saved auth block (non-local only),
   * initialize the session, then navigate. Caches start only after a refresh or under multi-step
   * auth.
   */
  private void finishLogin()
  {
    if (isLocalAuth)
    {
      mainUiProvider.get().isOnboarded = true;
    }

    RootActivity.relaunchWithoutProceeding();

    if (!isLocalAuth)
    {
      authStore.clear();

      authStore.enterBlock(authState);
    }

    sessionHolderProvider.get().initializeSession();

    // With no payload the user lands on the accounts screen with the back stack cleared above it.
    // A non-null payload must be a UiRegion, or the cast throws.
    if (authSessionHolder.payload == null)
    {
      ActivityNavigator.create()
              .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
              .start(AccountsActivity.class);
    }
    else
    {
      // Forward the user to their destination
      deepLinkHandler.navigateToRegion((UiRegion) authSessionHolder.payload);
    }

    if (authSessionHolder.refreshed || appContext.settings.multiStepAuth)
    {
      // Stores the hash that findAccountNumber compares against on the next login.
      userSettingsProvider.get().lastAccountHash = LangUtils.hash(ofxAccountProvider.get().accountId);

      cacheManager.start();
    }
  }

  public boolean isSessionStarted()
  {
    return isStarted;
  }

  public void startSession()
  {
    // The legacy token must be filled before PostLoginTask starts, because the account lookup
    // reads the account list stored by handleResponse.
    if (isLocalAuth && appContext.settings.multiStepAuth)
    {
      // populate the legacy user name with an account number
      authSessionHolder.legacyToken = findDefaultAccountNumber();
    }

    if (isLocalAuth)
    {
      preferencesCleaner.runOnResumeTasks();
    }

    if (isLocalAuth)
    {
      // The local path restarts the auth session manager. The other path enters a block and keeps
      // it in authState for finishLogin.
      authStore.restart();

      UserProfile profile = appContext.getSelectedAccount();
      BiometricAnalytics.logAuthResult(profile.passwordAutocomplete,
              biometricManager.getLoginMode(profile.userName));
    }
    else
    {
      authStore.enter();

      authState = authStore.current();
    }

    // Credentials are copied into the OFX member before PostLoginTask runs, since its password
    // check uses that object.
    ofxManagerProvider.get().credentials = ofxAccountProvider.get();
    isStarted = true;

    // isLocalAuth becomes the task's biometric-flow flag, which selects the extra parallel steps.
    new PostLoginTask(isLocalAuth).start();

    if (!isLocalAuth)
    {
      // The block is left right after the task starts; finishLogin re-enters it through authState.
      authStore.exit();
    }
  }

  // Logs out on auth service errors.
  static void handleError(Throwable error)
  {
    // Only AuthServiceError causes a logout; any other error is ignored here.
    if (error instanceof AuthServiceError)
    {
      RootActivity.logoutQuietly();
    }
  }

  /**
   * Clears the user, session and account services. AuthResponseTask calls this on an AuthException
   * before showing the failure screen.
   */
  static void clearAllCaches()
  {
    ServiceLocator.userService.clear();
    ServiceLocator.sessionService.clear();
    ServiceLocator.accountServices.clear();
  }

  /**
   * If a password may be remembered but the device is not secured, runs the action
   * and turns off password autocomplete for all accounts.
   *
   * @param runnable the action to run
   */
  public static void runAfterLogin(Runnable runnable)
  {
    // When the condition is false the runnable is not run at all. Every active account must be a
    // UserProfile, or the cast throws.
    if (MfmApp.getUserSettings().lockScreenRequired && !ViewUtils.isDeviceSecure())
    {
      LangUtils.run(runnable);

      // setting the password autocomplete flag for all accounts to false
      for (AccountInfo acc : MfmApp.getInstitution().getActiveAccounts().values())
      {
        ((UserProfile) acc).passwordAutocomplete = false;
      }
      ServiceLocator.cacheLifecycleService.start();
    }
  }

  @Inject
  private Provider<MemberCredentials> ofxAccountProvider;

  @Inject
  private CacheLifecycle cacheManager;

  @Inject
  private BiometricLoginHelper biometricManager;

  @Inject
  private FinancialInstitution appContext;

  @Inject
  private AppBootstrap preferencesCleaner;

  @Inject
  private SessionInfo deepTargetStore;

  @Inject
  private AccountRegistry accountStore;

  private final boolean isLocalAuth;

  /**
   * Loads the deep-link target account by number. It is static and takes its service by field
   * injection; handleLoginResult overrides onFinally to decide between finishing the login and
   * logging out.
   */
  private static class AccountLoginTask extends ServiceProgressController
  {
    final String accountNumber;

    AccountLoginTask(String accountNumber)
    {
      this.accountNumber = accountNumber;
    }

    @Override
    protected void execute()
    {
      loginService.loadAccount(accountNumber, null);
    }

    @Inject
    FeatureStatus loginService;
  }
}
