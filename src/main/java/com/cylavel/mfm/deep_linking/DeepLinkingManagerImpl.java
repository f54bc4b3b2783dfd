/*
 * Drives a deep link from a raw string to an opened screen. handleLink queues work on the update
 * scheduler, and processLink parses the link into a DeepLinkTarget and stores it as currentTarget.
 * It also registers lifecycle callbacks, so every Activity start or resume reruns processPending.
 * processPending is resumable: each call advances the single target through logout or login, a
 * script rewrite, a before-enter popup, the feature agreement and the type-specific launch, and it
 * returns early while something holds the target. completeLink ends the link; failLink retries
 * once on the alternative screen before showing an error.
 */
package com.cylavel.mfm.deep_linking;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.cylavel.common.android.ActivityLifecycleAdapter;
import com.cylavel.common.android.Android;
import com.cylavel.common.android.AppContext;
import com.cylavel.common.android.IdleTaskQueue;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.common.android.context.ActivityState;
import com.cylavel.common.android.context.ContextFactory;
import com.cylavel.common.android.context.EnhancedActivity;
import com.cylavel.common.lang.Log2;
import com.cylavel.common.lang.ParsedUrl;
import com.cylavel.common.lang.TextUtils2;
import com.cylavel.common.lang.function.Consumer;
import com.cylavel.mfm.AppBootstrap;
import com.cylavel.mfm.AppScreen;
import com.cylavel.mfm.FeatureStatus;
import com.cylavel.mfm.MemberState;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.ResourceConstants;
import com.cylavel.mfm.RootActivity;
import com.cylavel.mfm.UiRegion;
import com.cylavel.mfm.accounts.AccountJsModel;
import com.cylavel.mfm.accounts.AccountsService;
import com.cylavel.mfm.accounts.json.Account;
import com.cylavel.mfm.auth.AuthSessionManager;
import com.cylavel.mfm.dialog.DialogBuilder;
import com.cylavel.mfm.feature_agreement.FeatureAgreementLoadingActivity;
import com.cylavel.mfm.feature_agreement.FeatureAgreementRequest;
import com.cylavel.mfm.feature_agreement.AgreementManager;
import com.cylavel.mfm.feature_agreement.FeatureAgreementViewActivity;
import com.cylavel.mfm.iws.IwsUpdateScheduler;
import com.cylavel.mfm.iws.Settings2;
import com.cylavel.mfm.loan_transfer.PreapprovedLoansDialog;
import com.cylavel.mfm.login.LoginActivity;
import com.cylavel.mfm.mobile_lending.MobileLendingPreapprovalService;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.user_settings.json.FeatureSettings;
import com.cylavel.mfm.user_settings.json.PopupSettings;
import com.cylavel.mfm.util.AccountFormatUtils;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import com.cylavel.ofxclmobile.R;
import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

@Singleton
public class DeepLinkingManagerImpl extends DeepLinkManager {
    private static final Log2 LOG = Log2.LogFactory.create();
    private static final CharSequence exitLabel = Android.getText( R.string.menuExit );
    @Inject
    private IwsUpdateScheduler worker;
    @Inject
    private Provider<FeatureStatus> featureAgreements;
    @Inject
    private Provider<MemberState> loginState;
    @Inject
    private Provider<Settings2> settingsProvider;
    @Inject
    private Provider<Activity> activityProvider;
    @Inject
    private AuthSessionManager authService;
    @Inject
    private AppBootstrap featureToggles;
    @Inject
    private Provider<AccountsService> accountsProvider;
    @Inject
    private Provider<AgreementManager> featureAgreementState;
    private final Runnable refreshRunnable = this::processPending;
    /**
     * Kept in a field so clearTarget unregisters the same instance that processLink registered;
     * each start or resume retries the pending target.
     */
    private final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new ActivityLifecycleAdapter() {
        @Override
        public void onActivityStarted( Activity activity ) {
            IdleTaskQueue.runNow( refreshRunnable );
        }

        @Override
        public void onActivityResumed( Activity activity ) {
            IdleTaskQueue.runNow( refreshRunnable );
        }
    };

    @Inject
    private DeepLinkingManagerImpl() {
    }

    @Override
    public void processPending() {
        // A target held by an Activity or popup (activityContext set) waits for releaseTarget
        // instead of being advanced here.
        if( currentTarget == null || currentTarget.activityContext != null ) {
            return;
        }
        String screenName;
        // The current screen is null only when the alternative screen is in use and none was
        // given; failLink then ends the link with an error.
        if( ( screenName = currentTarget.currentScreen() ) == null ) {
            failLink();
            return;
        }
        boolean sessionActive;
        // A screen that must be reached signed off logs out once, and launched stops a repeat
        // logout on later calls until a start or resume finds the session logged out.
        if( authService.isLoggedIn() && currentTarget.requiresSignedOff() ) {
            if( !currentTarget.launched ) {
                RootActivity.logoutQuietly();
                currentTarget.launched = true;
            }
            return;
        }
        // sessionActive is read here and reused by the popup and agreement steps. Login opens only
        // once and only if not already logged in; the target stays pending until a later call
        // finds the session active.
        if( !( sessionActive = featureToggles.isSessionActive() ) && currentTarget.requiresLogin() ) {
            if( !currentTarget.launched && !authService.isLoggedIn() ) {
                openLoginOrRoot();
                currentTarget.launched = true;
            }
            return;
        }
        String deepLinkParam;
        // When the configured script produces a replacement link, that link is handed to
        // handleLink with the same user-initiated flag and this target is cleared.
        if( ( deepLinkParam = renderLinkTemplate( currentTarget.parsedLink ) ) != null ) {
            handleLink( deepLinkParam, currentTarget.userInitiated );
            clearTarget();
            return;
        }
        String resolveName = AppScreen.resolveName( screenName );
        // The before-enter popup is shown at most once per target and is skipped when the current
        // MfmActivity already shows the same region label. Its settings come from member settings
        // with an active session, otherwise from the registry.
        if( !currentTarget.popupShown ) {
            FeatureSettings featureSettings;
            if( sessionActive ) {
                featureSettings = featureSettingsProvider.get().getFeatureSettings( resolveName );
            } else {
                featureSettings = userSettingsProvider.get().getFeatureSettings( resolveName );
            }
            PopupSettings settings = featureSettings == null ? null : featureSettings.beforeEnterPopup;
            if( settings != null ) {
                ActivityState activityContext = ContextFactory.getCurrent();
                Activity activity = activityContext == null ? null : activityContext.getActivity();
                String currentRegion = activity instanceof MfmActivity ? ( (MfmActivity)activity ).getRegionLabel() : null;
                if( !StringUtils.equals( resolveName, currentRegion ) ) {
                    currentTarget.popupShown = true;
                    DeepLinkTarget target = currentTarget;
                    // The popup's state holds the target; on continuing, launchTarget releases it
                    // and processPending moves past this step, because popupShown is now true.
                    currentTarget.activityContext = CurrencyFormatUtils.showPopup( settings, () -> launchTarget( target ) );
                    return;
                }
            }
        }
        if( sessionActive ) {
            // A disabled feature fails the link, which moves to the alternative screen or ends
            // with an error.
            if( !featureAgreements.get().isEnabled( resolveName ) ) {
                failLink();
                return;
            }
            // Loading or failed agreement states open the loading screen, and NOT_ACCEPTED opens
            // the agreement view; only NOT_SUPPORTED and ACCEPTED go on to the launch.
            switch( featureAgreementState.get().getStatus( resolveName ) ) {
                case OBTAINING_INITIAL_VALUE:
                case ERROR:
                case READ_AFTER_ERROR_IN_PROGRESS:
                case WRITE_IN_PROGRESS:
                    openFeatureAgreement( resolveName, FeatureAgreementLoadingActivity.class );
                    return;
                case NOT_ACCEPTED:
                    openFeatureAgreement( resolveName, FeatureAgreementViewActivity.class );
                    return;
                case NOT_SUPPORTED:
                case ACCEPTED:
                    break;
                default:
                    throw new IllegalStateException( "Unknown enum value" );
            }
        }

        // The target rides in the Intent under deepLinkExtraKey so the opened screen can read its
        // region.
        Intent data = new Intent();
        ViewUtils.putExtra2( data, deepLinkExtraKey, currentTarget );
        boolean rendered;
        switch( currentTarget.getType() ) {
            case NATIVE_APP:
                // Native apps are launched directly and always count as completed.
                applyTargetParams( currentTarget );
                completeLink();
                return;
            case WEB_APP:
                // The web app is looked up in MfmApp.getUserSettings; a false result moves the
                // link to the alternative screen.
                rendered = navigatorProvider.get().handleWebPage( currentTarget.lookupWebApp( MfmApp.getUserSettings() ), currentTarget.currentPage(), currentTarget.parameters, data );
                if( rendered ) {
                    completeLink();
                } else {
                    failLink();
                }
                return;
            case WEB_LINK:
                rendered = navigatorProvider.get().openWebMenu( currentTarget.currentScreen(), data );
                if( rendered ) {
                    completeLink();
                } else {
                    failLink();
                }
                return;
            case INTERNAL_SCREEN:
                // Send parameters to the handler
                for( Map.Entry<String, String> entry : currentTarget.parameters.entrySet() ) {
                    ViewUtils.putExtra2( data, entry.getKey(), entry.getValue() );
                }
                UiRegion region = currentTarget.getRegion();
                // The current Activity gets one chance to resolve the target itself. An inactive
                // current Activity defers everything to the next start or resume, before
                // internalOpened is set. If resolveDeepLink returns a state, the target is held
                // until it is released.
                if( !currentTarget.internalOpened ) {
                    ActivityState contextOfActivity = ContextFactory.getCurrent();
                    if( contextOfActivity != null && !contextOfActivity.isActive() ) {
                        return;
                    }
                    currentTarget.internalOpened = true;
                    if( contextOfActivity != null ) {
                        Activity incomingActivity = contextOfActivity.getActivity();
                        if( incomingActivity instanceof MfmActivity ) {
                            ActivityState state = ( (MfmActivity)incomingActivity ).resolveDeepLink( currentTarget );
                            if( state != null ) {
                                currentTarget.activityContext = state;
                                return;
                            }
                        }
                    }
                }
                // The region's handler may return false to wait; the lifecycle callbacks stay
                // registered and call processPending again.
                rendered = region.deepLinkHandler.handle( currentTarget, data );
                if( rendered ) {
                    completeLink();
                }
                // otherwise do nothing until another activity is started or resumed
                return;
            default:
                throw new IllegalStateException( "Unknown enum value" );
        }
    }

    /**
     * Continuation of the popup: releasing the target lets processPending resume it.
     */
    private void launchTarget( DeepLinkTarget target ) {
        releaseTarget( target );
    }

    private void completeLink() {
        // Reaching the alternative screen still shows its message, if any, as an error; the exit
        // button appears only for links the user did not start.
        if( currentTarget.isUsingAltScreen() && currentTarget.altMessage != null ) {
            showErrorDialog( ErrorDialogAnalyticsAlias.DL_CANNOT_OPEN_SCREEN, currentTarget.altMessage, !currentTarget.userInitiated );
        }
        clearTarget();
    }

    private void failLink() {
        if( currentTarget.isUsingAltScreen() ) {
            // When the alternative also fails, the dialog shows altMessage or the default failure
            // text, and it is skipped only when a popup was shown and altMessage is blank. A
            // failure on the primary screen instead switches to the alternative and reruns
            // processPending at once.
            if( !currentTarget.popupShown || StringUtils.isNotBlank( currentTarget.altMessage ) ) {
                showErrorDialog( ErrorDialogAnalyticsAlias.DL_CANNOT_OPEN_SCREEN, currentTarget.altMessage, !currentTarget.userInitiated );
            }
            clearTarget();
        } else {
            currentTarget.switchToAltScreen();
            processPending();
        }
    }

    private void clearTarget() {
        // Unregistering stops further retries from Activity starts and resumes.
        AppContext.application.unregisterActivityLifecycleCallbacks( lifecycleCallbacks );
        currentTarget = null;
    }

    @Override
    public void releaseTarget( DeepLinkTarget target ) {
        // Only the current target's holder can release it, and only once; a stale or
        // already-released target is ignored.
        if( currentTarget == target && target != null && target.activityContext != null ) {
            target.activityContext = null;
            IdleTaskQueue.runNow( refreshRunnable );
        }
    }

    public static void openLoginOrRoot() {
        // With a root or login Activity present, login is brought forward by clearing the
        // Activities above it; otherwise the member is logged out quietly.
        if( ContextFactory.hasAnyActivity( RootActivity.class, LoginActivity.class ) ) {
            ActivityNavigator.create().addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP ).start( LoginActivity.class );
        } else {
            RootActivity.logoutQuietly();
        }
    }

    private void openFeatureAgreement( String featureSettingsId, Class<? extends MfmActivity> activityClass ) {
        // A fresh ActivityState marks the target as held while the agreement screen is open; the
        // same state goes into the Intent under STATE_INTENT_KEY so that screen shares it.
        currentTarget.activityContext = new ActivityState();
        Intent data = new Intent();
        ViewUtils.putExtra2( data, "com.cylavel.common.DEFAULT_EXTRA_NAME", new FeatureAgreementRequest( featureSettingsId, currentTarget ) );
        ViewUtils.putExtra2( data, deepLinkExtraKey, currentTarget );
        ViewUtils.putExtra2( data, EnhancedActivity.STATE_INTENT_KEY, currentTarget.activityContext );
        navigatorProvider.get().launchActivity( activityClass, data );
    }

    /**
     * Fields with a value template get a rendered default. Link parameters then override only
     * fields marked overridable, matched by lowercase field name, because link parameter names are
     * lowercased. For example, a field Amount that is overridable and a parameter amount=5 send
     * Amount=5 to the app package.
     */
    private void applyTargetParams( DeepLinkTarget target ) {
        Settings2.DocumentSettings.Entry nativeApp = target.nativeApp;
        Map<String, String> params = new HashMap<String, String>();

        Map<String, Settings2.DocumentSettings.Entry.Field> fieldByParamName = new HashMap<>();
        Map<String, Object> accountParams = CurrencyFormatUtils.buildAnalyticsParams();
        for( Settings2.DocumentSettings.Entry.Field fld : nativeApp.fields ) {
            fieldByParamName.put( fld.name.toLowerCase(), fld );
            if( fld.valueTemplate != null ) {
                String val = CurrencyFormatUtils.toJsonString( accountParams, fld.valueTemplate );
                params.put( fld.name, val );
            }
        }
        for( Map.Entry<String, String> entry : target.parameters.entrySet() ) {
            Settings2.DocumentSettings.Entry.Field fld = fieldByParamName.get( entry.getKey() );
            if( fld != null && fld.overridable != null && fld.overridable ) {
                params.put( fld.name, entry.getValue() );
            }
        }
        CurrencyFormatUtils.launchAppPackage( nativeApp.packageName, params );
    }

    /**
     * Relative links get the app scheme, and their scheme-specific part gets a leading // if it
     * lacks one, so the action becomes the host. Absolute links with another scheme fail the
     * precondition. Invalid actions or a blank screen throw, which handleLinkSafely turns into the
     * invalid-format dialog.
     */
    private ParsedUrl parseLink( String link ) {
        ParsedUrl parsedLink = new ParsedUrl( link );
        if( parsedLink.isAbsolute() ) {
            Preconditions.checkArgument( parsedLink.getScheme().equals( ResourceConstants.APP_SCHEME ) );
        } else {
            parsedLink = new ParsedUrl( ResourceConstants.APP_SCHEME + ":" + StringUtils.prependIfMissing( parsedLink.getSchemeSpecificPart(), "//" ) );
        }
        String host = parsedLink.getHost();
        // Called only so that actions other than go or open throw.
        DeepLinkAction.valueOfIgnoreCase( host );
        String screen = parsedLink.getQueryParam( "screen" );
        if( StringUtils.isBlank( screen ) ) {
            throw new IllegalArgumentException();
        }
        return parsedLink;
    }

    @Override
    public void handleLink( final String link, final boolean userInitiated ) {
        // Work runs through the update scheduler. If a target is already in progress, the new link
        // goes to the idle queue and then replaces that target in processLink.
        worker.runOrQueue( new Runnable() {
            @Override
            public void run() {
                if( DeepLinkingManagerImpl.this.currentTarget == null ) {
                    handleLinkSafely( link, userInitiated );
                } else {
                    IdleTaskQueue.runNow( new Runnable() {
                        @Override
                        public void run() {
                            handleLinkSafely( link, userInitiated );
                        }
                    } );
                }
            }
        } );
    }

    private void handleLinkSafely( String link, boolean userInitiated ) {
        // Any failure, including a malformed link or an unknown action, is logged and shown as the
        // invalid-format dialog.
        try {
            processLink( link, userInitiated );
        } catch( final Throwable error ) {
            LOG.error( error );
            showErrorDialog( ErrorDialogAnalyticsAlias.DL_INVALID_LINK_FORMAT, null, !userInitiated );
        }
    }

    private void processLink( String link, boolean userInitiated ) {
        // Only links the user did not start are gated by the deepLinksEnabled setting.
        if( !userInitiated ) {
            if( !settingsProvider.get().deepLinksEnabled ) {
                showErrorDialog(ErrorDialogAnalyticsAlias.DL_OFF, Android.getString( R.string.deepLinkDisabledMessage ), !userInitiated );
                return;
            }
        }
        ParsedUrl parsedExternalLink = new ParsedUrl( link );
        // Absolute links with any other scheme are opened as a plain Intent and never become
        // targets.
        if( parsedExternalLink.isAbsolute() && !ResourceConstants.APP_SCHEME.equals( parsedExternalLink.getScheme() ) ) {
            ActivityNavigator.forIntent( parsedExternalLink.toIntent() ).go();
            return;
        }
        ParsedUrl parsedLink = parseLink( link );
        final DeepLinkTarget target = DeepLinkTarget.create( parsedLink, userInitiated );
        // An open action naming the preapproved-loans dialog, with an Activity present and an
        // active session, shows that dialog at most once (tracked by hasAlerts) and leaves the
        // current target alone. All other links become the current target.
        if( target.action == DeepLinkAction.ACTION_OPEN &&
                PreapprovedLoansDialog.NOTIFICATION_DIALOG_TAG.equals( TextUtils2.normalize( target.screen ) ) &&
                activityProvider.get() != null &&
                featureToggles.isSessionActive() ) {

            final MemberState currentMember = loginState.get();
            if( !currentMember.hasAlerts ) {
                final String message = parsedLink.getQueryParam( "message" );
                final String messageFormat = parsedLink.getQueryParam( "messageFormat" );
                IdleTaskQueue.runNow( new Runnable() {
                    @Override
                    public void run() {
                        // An HTML message format is flattened to plain text before display.
                        String textMessage = "HTML".equalsIgnoreCase( messageFormat ) ?
                                ViewUtils.fromHtml( message ).toString() :
                                message;
                        PreapprovedLoansDialog dialog = new PreapprovedLoansDialog( MobileLendingPreapprovalService.SubscriptionSource.MAIN_MENU, textMessage );
                        dialog.setTag( "Loan Offers Login Dialog" )
                                .show();
                    }
                } );
                currentMember.hasAlerts = true;
            }
        } else {
            currentTarget = target;
            // Unregistering first keeps repeated links from registering the callbacks twice.
            AppContext.application.unregisterActivityLifecycleCallbacks( lifecycleCallbacks );
            AppContext.application.registerActivityLifecycleCallbacks( lifecycleCallbacks );
            IdleTaskQueue.runNow( refreshRunnable );
        }
    }

    /**
     * Runs the configured deep-link script, prefixed by the shared formatting script, against the
     * link model and, when logged in, the member's accounts. Blank output means no rewrite and
     * yields null; any other output is the replacement link.
     */
    private String renderLinkTemplate( ParsedUrl parsedLink ) {
        Settings2 userSettings = settingsProvider.get();
        if( userSettings.deepLinkScript == null ) {
            return null;
        }

        Collection<Object> accounts = new ArrayList<Object>();
        if( authService.isLoggedIn() ) {
            for( Account acct: accountsProvider.get().accounts ) {
                accounts.add( new AccountJsModel( acct ) );
            }
        }

        Map<String,Object> context = ImmutableMap.of( "link", new LinkJsModel( parsedLink ), "accounts", accounts );
        String text = CurrencyFormatUtils.toJsonString( context, AccountFormatUtils.getScript() + userSettings.deepLinkScript );
        text = StringUtils.trimToNull( text );
        if( text != null ) {
            return text;
        }

        return null;
    }

    /**
     * Each name also serves as the tag of the error dialog.
     */
    public enum ErrorDialogAnalyticsAlias {
        DL_OFF,
        DL_INVALID_LINK_FORMAT,
        DL_CANNOT_OPEN_SCREEN,
    }

    /**
     * Always posted to the idle queue, and a blank message falls back to the default failure text.
     * The optional exit button logs out and restarts the app when chosen.
     */
    public static void showErrorDialog( final ErrorDialogAnalyticsAlias alias, final String message, final boolean showExiDialogButton ) {
        IdleTaskQueue.runNow( new Runnable() {
            @Override
            public void run() {
                DialogBuilder dialogBuilder = new DialogBuilder()
                        .setTag( alias.name() )
                        .setMessageText( StringUtils.isBlank( message ) ?
                                Android.getString( R.string.deepLinkFailedErrorMessage ) :
                                message
                        );
                if( showExiDialogButton ) {
                    dialogBuilder.addButton( exitLabel )
                            .setResultConsumer( new Consumer<CharSequence>() {
                                @Override
                                public void accept( CharSequence result ) {
                                    onExitSelected( result );
                                }

                                public void onExitSelected( CharSequence result ) {
                                    if( exitLabel.equals( result ) ) {
                                        RootActivity.logoutRestartingApp();
                                    }
                                }
                            } );
                }

                dialogBuilder.addOkButton().show();
            }
        } );

    }
}
