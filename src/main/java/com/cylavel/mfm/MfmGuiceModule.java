/*
 * Declares the app's Guice bindings. Institution, user settings and activation id come from global
 * state through providers that run on every lookup. Executors are shared, and each custom scope is
 * backed by one object that is also bound as itself. Interfaces map to implementations, with
 * API-level choices for key management, fingerprint support and TLS. The @Provides methods derive
 * per-context objects such as the current activity, fragment, HTTP client, biometric method and
 * menu provider. Unscoped providers run on each injection, so results like the menu provider
 * follow the login state at the moment of lookup.
 */
package com.cylavel.mfm;

import android.annotation.TargetApi;
import android.app.Activity;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

import com.google.inject.AbstractModule;
import com.google.inject.Injector;
import com.google.inject.Provides;
import com.google.inject.assistedinject.FactoryModuleBuilder;
import com.google.inject.name.Names;
import com.cylavel.common.android.AppContext;
import com.cylavel.common.android.Android;
import com.cylavel.common.android.context.ActivityState;
import com.cylavel.common.android.context.AndroidContext;
import com.cylavel.common.android.context.ContextState;
import com.cylavel.common.android.context.EnhancedActivity;
import com.cylavel.common.android.context.FragmentRecordScope;
import com.cylavel.common.android.context.FragmentRecordScoped;
import com.cylavel.common.android.context.RecordScope;
import com.cylavel.common.android.context.RecordScoped;
import com.cylavel.common.android.webkit.TlsProtocolSocketFactory;
import com.cylavel.common.keystore.LegacyRsaKeyManager;
import com.cylavel.common.keystore.MarshmallowRsaKeyManager;
import com.cylavel.common.keystore.RsaKeyManager;
import com.cylavel.common.lang.Log2;
import com.cylavel.common.lang.TextUtils2;
import com.cylavel.common.system.AppComponent;
import com.cylavel.common.system.Environment2;
import com.cylavel.common.system.Initializable;
import com.cylavel.mfm.accounts.AccountsService;
import com.cylavel.mfm.analytics.AnalyticsManager;
import com.cylavel.mfm.analytics.AnalyticsSender;
import com.cylavel.mfm.analytics.AnalyticsSink;
import com.cylavel.mfm.analytics.DefaultAnalyticsSink;
import com.cylavel.mfm.auth.AgreementStore;
import com.cylavel.mfm.auth.AuthCoordinator;
import com.cylavel.mfm.auth.AuthSessionManager;
import com.cylavel.mfm.auth.AuthSessionScoped;
import com.cylavel.mfm.auth.MemberScoped;
import com.cylavel.mfm.auth.MemberTokenInterceptor;
import com.cylavel.mfm.auth.UserScoped;
import com.cylavel.mfm.biometric.BiometricManager;
import com.cylavel.mfm.biometric.BiometricMethod;
import com.cylavel.mfm.biometric.EyeScanMethod;
import com.cylavel.mfm.biometric.EyeVerifySdkMethod;
import com.cylavel.mfm.biometric.FingerprintAuthBase;
import com.cylavel.mfm.biometric.FingerprintDialogMethod;
import com.cylavel.mfm.biometric.SamsungFingerprintProvider;
import com.cylavel.mfm.biometric.SystemFingerprintAuth;
import com.cylavel.mfm.configurable_fields.Authenticator;
import com.cylavel.mfm.configurable_fields.ConfigurableFieldsAuthenticator;
import com.cylavel.mfm.database.DatabaseManager;
import com.cylavel.mfm.deep_linking.DeepLinkManager;
import com.cylavel.mfm.deep_linking.DeepLinkingManagerImpl;
import com.cylavel.mfm.drawer.DrawerMenuSelector;
import com.cylavel.mfm.edocs.EdocsAgreementViewData;
import com.cylavel.mfm.feature_agreement.AgreementViewData;
import com.cylavel.mfm.iws.IwsScoped;
import com.cylavel.mfm.iws.IwsRuntime;
import com.cylavel.mfm.iws.IwsServerAddress;
import com.cylavel.mfm.iws.IwsUpdateScheduler;
import com.cylavel.mfm.iws.Settings2;
import com.cylavel.mfm.keystore.PreKitKatRsaKeyManager;
import com.cylavel.mfm.layered_security.DefaultStatusChecker;
import com.cylavel.mfm.layered_security.StatusChecker;
import com.cylavel.mfm.location.LocationSource;
import com.cylavel.mfm.location.LocationTracker;
import com.cylavel.mfm.login.AuthResponseHandler;
import com.cylavel.mfm.menu.AccountsMenuProvider;
import com.cylavel.mfm.menu.LoginMenuProvider;
import com.cylavel.mfm.menu.MenuProvider;
import com.cylavel.mfm.net.ConnectionCleaner;
import com.cylavel.mfm.net.PinnedHostnameVerifier;
import com.cylavel.mfm.ofx.OfxMember;
import com.cylavel.mfm.push_notifications.FixedPushTokenProvider;
import com.cylavel.mfm.push_notifications.PushNotificationHandler;
import com.cylavel.mfm.push_notifications.PushTokenProvider;
import com.cylavel.mfm.quick_balance.QuickBalanceFlow;
import com.cylavel.mfm.rdc.RdcAgreementViewData;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.ui.RegionFragment;
import com.cylavel.mfm.user_settings.UserSettingsService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;
import javax.inject.Named;
import javax.inject.Provider;
import javax.inject.Singleton;

import okhttp3.OkHttpClient;

public class MfmGuiceModule extends AbstractModule {
    private static final Log2 logger = Log2.LogFactory.create();

    @Override
    public void configure() {
        bindSessionClasses();
        // Unscoped, so every injection reads the current institution from MfmApp rather than a
        // cached copy.
        bind(FinancialInstitution.class).toProvider(new Provider<FinancialInstitution>() {
            @Override
            public FinancialInstitution get() {
                return MfmApp.getInstitution();
            }
        });
        bind(Settings2.class).toProvider(new Provider<Settings2>() {
            @Override
            public Settings2 get() {
                return MfmApp.getUserSettings();
            }
        });
        // Strings annotated with ActivationId resolve to the current server address on each
        // lookup.
        bind(String.class).annotatedWith(ActivationId.class).toProvider(new Provider<String>() {
            @Override
            public String get() {
                return IwsServerAddress.getAddress();
            }
        });

        // Executor and ExecutorService resolve to the same cached executor instance.
        bind(Executor.class).toInstance(MfmApp.cachedExecutor);
        bind(ExecutorService.class).toInstance(MfmApp.cachedExecutor);
        bind(ScheduledExecutorService.class).toInstance(MfmApp.scheduledExecutor);

        // Scopes
        AuthSessionManager memberScope = new AuthSessionManager();
        // Each scope object is registered as the scope for its annotation and also bound as an
        // instance, so code can reach the object holding the scoped values.
        bindScope(MemberScoped.class, memberScope);
        superbind(AuthSessionManager.class).toInstance(memberScope);

        AgreementStore authSessionScope = new AgreementStore();
        bindScope(AuthSessionScoped.class, authSessionScope);
        superbind(AgreementStore.class).toInstance(authSessionScope);

        AuthCoordinator userScope = new AuthCoordinator();
        bindScope(UserScoped.class, userScope);
        superbind(AuthCoordinator.class).toInstance(userScope);
        // Of the scope objects, only this one has its members injected by Guice once the injector
        // is built.
        requestInjection(userScope);

        IwsRuntime iwsScope = new IwsRuntime();
        bindScope(IwsScoped.class, iwsScope);
        superbind(IwsRuntime.class).toInstance(iwsScope);

        RecordScope recordScope = new RecordScope();
        bindScope(RecordScoped.class, recordScope);
        superbind(RecordScope.class).toInstance(recordScope);

        FragmentRecordScope fragmentRecordScope = new FragmentRecordScope();
        bindScope(FragmentRecordScoped.class, fragmentRecordScope);
        superbind(FragmentRecordScope.class).toInstance(fragmentRecordScope);

        superbind(Initializable.class).to(AppShutdownHandler.class);

        // One wallet service instance, created while this module is configured, is shared by all
        // injections.
        bind(com.cylavel.mfm.wallet.service.WalletService.class)
                .toInstance(new com.cylavel.mfm.wallet.service.DefaultWalletService());

        bind(AnalyticsSink.class).to(DefaultAnalyticsSink.class);
        bind(AnalyticsSender.class).to(AnalyticsManager.class);
        superbind(AppComponent.class).to(ConnectionCleaner.class);

        bind(StatusChecker.class).to(DefaultStatusChecker.class);
        bind(Authenticator.class).to(ConfigurableFieldsAuthenticator.class);
        bind(DeepLinkManager.class).to(DeepLinkingManagerImpl.class);
        bind(LocationSource.class).to(LocationTracker.class);
        bind(CacheLifecycle.class).to(CacheLifecycleImpl.class);

        // Example: API 18 gets PreKitKatRsaKeyManager, API 21 gets LegacyRsaKeyManager, and API 23
        // or later gets MarshmallowRsaKeyManager.
        bind(RsaKeyManager.class).to(
                Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT ? PreKitKatRsaKeyManager.class :
                        Build.VERSION.SDK_INT < Build.VERSION_CODES.M ? LegacyRsaKeyManager.class :
                                MarshmallowRsaKeyManager.class);

        // Each lookup returns the holder's single DatabaseManager instance.
        bind(DatabaseManager.class).toProvider(new Provider<DatabaseManager>() {
            @Override
            public DatabaseManager get() {
                return createDatabase();
            }
        });

        superbind(ErrorDialogHandler.class).to(ErrorDialogManagerImpl.class);

        // feature agreement
        superbind(AgreementViewData.class)
                .annotatedWith(Names.named(TextUtils2.normalize(InternalFeature.EDOCS.name())))
                .to(EdocsAgreementViewData.class);
        // Lookups must build the name with the same TextUtils2.normalize call on the feature name, or
        // they will not match these named bindings.
        superbind(AgreementViewData.class)
                .annotatedWith(Names.named(TextUtils2.normalize(InternalFeature.RDC.name())))
                .to(RdcAgreementViewData.class);

        // Below API 23 no binding for FingerprintManager is declared here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            bind(FingerprintManager.class).toProvider(new Provider<FingerprintManager>() {
                @TargetApi(Build.VERSION_CODES.M)
                @Override
                public FingerprintManager get() {
                    return AppContext.application.getSystemService(FingerprintManager.class);
                }
            });
        }

        // Builds the DrawerMenuFactory implementation through assisted injection.
        install(new FactoryModuleBuilder().build(DrawerMenuSelector.DrawerMenuFactory.class));
        // The post-construct listener is attached to every injectable type.
        bindListener(com.google.inject.matcher.Matchers.any(), new com.cylavel.mfm.drawer.PostConstructListener());
    }

    private static DatabaseManager createDatabase() {
        return DatabaseManager.SingletonHolder.INSTANCE;
    }

    /**
     * These classes are bound without a target so Guice registers them with the injector up front.
     */
    private void bindSessionClasses() {
        bind(UserSettingsService.class);
        bind(FeatureStatus.class);
        bind(QuickBalanceFlow.class);
        bind(MemberSessionInitializer.class);
        bind(MemberCredentials.class);
        bind(MemberTokenInterceptor.class);
        bind(AuthResponseHandler.class);
        bind(BiometricManager.class);
        bind(IwsUpdateScheduler.class);
        bind(PushNotificationHandler.class);
    }

    @Provides
    private EnhancedActivity provideEnhancedActivity(Activity activity) {
        return (EnhancedActivity) activity;
    }

    @Provides
    private MfmActivity provideMfmActivity(Activity activity) {
        return (MfmActivity) activity;
    }

    @Provides
    private androidx.fragment.app.Fragment provideFragmentManagerHost() {
        return Android.peekContext();
    }

    @Provides
    private AndroidContext provideContextHost() {
        return Android.peekContext();
    }

    @Provides
    private RegionFragment provideMfmHost() {
        return (RegionFragment) Android.peekContext();
    }

    @Provides
    private ContextState provideGraphState(@Nullable AndroidContext activity) {
        return activity == null ? null : activity.getState();
    }

    @Provides
    private ActivityState provideActivityContext(MfmActivity activity) {
        return activity == null ? null : activity.getActivityState();
    }

    @Provides
    @IwsScoped
    private OkHttpClient provideHttpClient(Settings2 settings, Environment2 environment) {
        OkHttpClient.Builder bld = new OkHttpClient.Builder()
                .connectTimeout(settings.timeoutSeconds.intValue(), TimeUnit.SECONDS)
                .writeTimeout(settings.timeoutSeconds.intValue(), TimeUnit.SECONDS)
                .readTimeout(settings.timeoutSeconds.intValue(), TimeUnit.SECONDS);
        PinnedHostnameVerifier verifier = null;
        if (ResourceConstants.PIN_CERTIFICATES) {
            verifier = new PinnedHostnameVerifier(environment, okhttp3.w.a(bld), settings);
            bld.hostnameVerifier(verifier);
        }

        // Below API 20 the custom TLS socket factory is used, together with its trust manager when
        // one is set.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
            if (TlsProtocolSocketFactory.INSTANCE.trustManager == null) {
                bld.sslSocketFactory(TlsProtocolSocketFactory.INSTANCE);
            } else {
                bld.sslSocketFactory(TlsProtocolSocketFactory.INSTANCE, TlsProtocolSocketFactory.INSTANCE.trustManager);
            }
        }

        OkHttpClient cli = bld.build();
        if (ResourceConstants.PIN_CERTIFICATES) {
            verifier.setChainValidator(okhttp3.w.a(cli));
        }

        return cli;
    }

    @Provides
    @Singleton
    private FingerprintAuthBase provideBiometricManager(Injector provider) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                resolveFirstAvailable(provider,
                        FingerprintDialogMethod.class, SamsungFingerprintProvider.class, SystemFingerprintAuth.class,
                        FingerprintAuthBase.NoOpFingerprintAuth.class) :
                resolveFirstAvailable(provider,
                        FingerprintDialogMethod.class, SamsungFingerprintProvider.class,
                        FingerprintAuthBase.NoOpFingerprintAuth.class);
    }

    @Provides
    @Singleton
    private EyeScanMethod provideFingerprintAuthenticator(Injector provider) {
        return resolveFirstAvailable(provider,
                EyeVerifySdkMethod.class, EyeScanMethod.DisabledEyeScanMethod.class);
    }

    @SafeVarargs
    private static <T extends BiometricMethod> T resolveFirstAvailable(Injector provider, Class<? extends T>... types) {
        for (int i = 0; i < types.length - 1; i++) {
            try {
                T result = provider.getInstance(types[i]);
                if (result.isSupported()) {
                    return result;
                }
            } catch (Throwable t) {
                // log an error
                logger.error(t);
                // try next type if there are any
            }
        }

        // create the default type
        return provider.getInstance(types[types.length - 1]);
    }

    @Provides
    @Named("Usernames")
    private Collection<String> provideUsernames(FinancialInstitution institution) {
        Collection<String> usernames = new ArrayList<>();
        for (UserProfile account : institution.accounts.values()) {
            usernames.add(account.userName);
        }
        return usernames;
    }

    @Provides
    private MenuProvider provideMenuProvider(
            AuthSessionManager authState, Provider<LoginMenuProvider> loggedOut,
            Provider<AccountsMenuProvider> loggedIn) {
        return authState.isLoggedIn() ? loggedIn.get() : loggedOut.get();
    }

    @Provides
    private KeyedValue provideAccountSelection(AccountsService service) {
        return new KeyedValue(service.accounts.isEmpty() ? null : service.accounts.get(0).id);
    }

    @Provides
    @UserScoped
    private AccountInfo provideUserSession(FinancialInstitution institution, SessionInfo session) {
        return institution.getOrCreateAccount(session.getUsername());
    }

    @Provides
    @MemberScoped
    private OfxMember provideMemberSession(FinancialInstitution institution, SessionInfo session, MemberCredentials memberId) {
        return institution.getOrCreateMember(session.getUsername(), memberId.accountId);
    }

    @Provides
    @Singleton
    private org.springframework.jdbc.core.JdbcTemplate provideSpringAccess(DatabaseManager db) {
        return db.jdbcTemplate;
    }

    @Provides
    @Singleton
    private org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate provideSpringAuth(DatabaseManager db) {
        return db.queryHelper;
    }

    @Provides
    @Singleton
    private ParamMap provideAppBootstrapState(AppBootstrap bootstrap) {
        return new ParamMap(bootstrap.requestHeaders);
    }

    @Provides
    @Singleton
    private PushTokenProvider providePushNotifications() {
        return new FixedPushTokenProvider(ResourceConstants.PUSH_NOTIFICATIONS ? MfmApp.pushToken : null);
    }

    @Provides
    @MemberScoped
    private RdcProfile provideOfxMember(OfxMember member) {
        return member;
    }
}
