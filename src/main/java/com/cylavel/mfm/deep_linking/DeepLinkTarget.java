/*
 * Holds one parsed deep link: the primary screen and page, an alternative screen, page and
 * message, the action, the filtered parameters, and flags the manager uses to track progress. On
 * construction and on switchToAltScreen, resolveType classifies the current screen as an internal
 * region, a native app entry, a web account or a plain web link. The login checks and lookups then
 * follow that type. create is the only way to build a target, and it rejects links without a
 * screen.
 */
package com.cylavel.mfm.deep_linking;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.context.ActivityState;
import com.cylavel.common.lang.ParsedUrl;
import com.cylavel.mfm.UiRegion;
import com.cylavel.mfm.WebHelper;
import com.cylavel.mfm.iws.Settings2;
import org.apache.commons.lang3.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class DeepLinkTarget {
    private final String altScreen;
    private final String altPage;
    final String altMessage;
    /**
     * Indicates whether the deep link was initiated by a user action
     */
    final boolean userInitiated;
    private TargetType type;
    private Settings2.AccountSettings.Entry webApp;
    /**
     * Set by resolveType and read by the manager to launch a native app with its configured
     * fields.
     */
    Settings2.DocumentSettings.Entry nativeApp;
    final Map<String, String> parameters = new HashMap<>();
    ParsedUrl parsedLink;
    /**
     * Whether the login or logout required by this target has already been started.
     * Reset when switching to the alternative screen.
     */
    public boolean launched;
    /**
     * Whether a popup was shown for this target
     */
    boolean popupShown;
    /**
     * Whether this target has been used to handle an internal Activity launch.
     */
    boolean internalOpened;
    /**
     * Non-null while an Activity, agreement screen or popup is holding the target; processPending
     * leaves the target alone until releaseTarget clears this.
     */
    ActivityState activityContext;
    private boolean useAltScreen;
    public final String screen;
    public final String page;
    public final DeepLinkAction action;

    private DeepLinkTarget( String screen, String page, String altScreen, String altPage, String altMessage, Map<String, String> parameters, boolean userInitiated, ParsedUrl parsedLink ) {
        this.screen = screen;
        this.page = page;
        this.altScreen = altScreen;
        this.altPage = altPage;
        this.altMessage = altMessage;
        if( parameters != null ) {
            this.parameters.putAll( parameters );
        }
        this.userInitiated = userInitiated;
        this.parsedLink = parsedLink;
        // Throws IllegalArgumentException unless the host of an absolute link, or the path of a
        // relative one, reads go or open, so construction fails before resolveType runs.
        action = DeepLinkAction.valueOfIgnoreCase( parsedLink.isAbsolute() ? parsedLink.getHost() : parsedLink.getPath() );
        resolveType();
    }

    boolean isUsingAltScreen() {
        return useAltScreen;
    }

    /**
     * Resetting launched lets the login or logout step run again for the alternative screen, whose
     * type may differ.
     */
    void switchToAltScreen() {
        useAltScreen = true;
        launched = false;
        resolveType();
    }

    String currentScreen() {
        return useAltScreen ? altScreen : screen;
    }

    String currentPage() {
        return useAltScreen ? altPage : page;
    }

    TargetType getType() {
        return type;
    }

    /**
     * Checks in a fixed order: internal region, then a native app entry by name, then a web
     * account, and anything else is a plain web link. webApp is assigned only in the branch where
     * no native entry matched.
     */
    private void resolveType() {
        if( UiRegion.getInternal( currentScreen() ) != null ) {
            type = TargetType.INTERNAL_SCREEN;
        } else {
            Settings2 settings = Android.injector.getInstance( Settings2.class );
            nativeApp = WebHelper.findEntryByName( settings, currentScreen() );
            if( nativeApp == null ) {
                webApp = WebHelper.findAccountByName( settings, currentScreen() );
                type = webApp == null ? TargetType.WEB_LINK : TargetType.WEB_APP;
            } else {
                type = TargetType.NATIVE_APP;
            }
        }
    }

    /**
     * Only web apps marked MUST_BE_LOGGED_IN and internal regions whose availability is TRUE need
     * a login; a null availability requires neither login nor sign-off.
     */
    boolean requiresLogin() {
        switch( type ) {
            case NATIVE_APP:
                return false;
            case WEB_APP:
                return "MUST_BE_LOGGED_IN".equalsIgnoreCase( webApp.loginRequirement );
            case WEB_LINK:
                return false;
            case INTERNAL_SCREEN:
                return Boolean.TRUE.equals( getRegion().getAvailability() );
        }
        return false;
    }

    /**
     * Mirrors requiresLogin: a region availability of FALSE, or MUST_BE_SIGNED_OFF on a web app,
     * means the screen must be reached signed off.
     */
    boolean requiresSignedOff() {
        switch( type ) {
            case NATIVE_APP:
                return false;
            case WEB_APP:
                return "MUST_BE_SIGNED_OFF".equalsIgnoreCase( webApp.loginRequirement );
            case WEB_LINK:
                return false;
            case INTERNAL_SCREEN:
                return Boolean.FALSE.equals( getRegion().getAvailability() );
        }
        return false;
    }

    /**
     * Falls back to the screen name with underscores turned into spaces, so My_Bank also matches
     * an account named My Bank.
     */
    Settings2.AccountSettings.Entry lookupWebApp( Settings2 settings ) {
        Settings2.AccountSettings.Entry result = WebHelper.findAccountByName( settings, currentScreen() );
        if( result == null ) {
            result = WebHelper.findAccountByName( settings, currentScreen().replace( '_', ' ' ) );
        }
        return result;
    }

    public UiRegion getRegion() {
        return UiRegion.getInternal( currentScreen() );
    }

    /**
     * Parameters are filtered against the primary screen only, so the alternative screen receives
     * the same set.
     */
    static DeepLinkTarget create( ParsedUrl parsedUrl, boolean userInitiated ) {
        String screen = parsedUrl.getQueryParam( "screen" );
        if( StringUtils.isBlank( screen ) ) {
            throw new IllegalArgumentException( "'screen' parameter value is absent or invalid" );
        }
        return new DeepLinkTarget(
                screen,
                parsedUrl.getQueryParam( "page" ),
                parsedUrl.getQueryParam( "altScreen" ),
                parsedUrl.getQueryParam( "altPage" ),
                parsedUrl.getQueryParam( "altMessage" ),
                DeepLinkHelper.filterParams( parsedUrl.queryParams, screen ),
                userInitiated,
                parsedUrl
        );
    }

    enum TargetType {
        NATIVE_APP,
        WEB_APP,
        WEB_LINK,
        INTERNAL_SCREEN
    }
}
