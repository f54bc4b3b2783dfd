/*
 * Base of the deep-link flow: the public entry points turn regions, screens and URIs into links
 * and hand them to the subclass's handleLink as user-initiated. The target in progress is held in
 * currentTarget, which subclasses share. The target is also carried inside launched Intents under
 * deepLinkExtraKey, so a screen can read back its region with getRegionFromIntent.
 */
package com.cylavel.mfm.deep_linking;

import android.content.Intent;

import com.google.common.base.Supplier;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.mfm.AppScreen;
import com.cylavel.mfm.FeatureSettingsRegistry;
import com.cylavel.mfm.MemberSettings;
import com.cylavel.mfm.UiRegion;
import com.cylavel.mfm.menu.MenuProvider;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.user_settings.json.FeatureSettings;

import javax.inject.Inject;
import javax.inject.Provider;

public abstract class DeepLinkManager {
    /**
     * Extra key under which a DeepLinkTarget travels in Intents; getRegionFromIntent reads it
     * back.
     */
    public static final String deepLinkExtraKey = LangUtils.uniqueKey();
    @Inject
    protected Provider<MemberSettings> featureSettingsProvider;
    @Inject
    protected Provider<FeatureSettingsRegistry> userSettingsProvider;
    @Inject
    protected Provider<MenuProvider> navigatorProvider;
    protected DeepLinkTarget currentTarget;

    public static UiRegion getRegionFromIntent( Intent intent ) {
        DeepLinkTarget deepLink = (DeepLinkTarget)ViewUtils.getExtra( intent, deepLinkExtraKey );
        return deepLink == null ? null : deepLink.getRegion();
    }

    /**
     * True while a target exists and no live Activity holds it: it has no activity context, its
     * context has no owner, or the owner is finishing.
     */
    public final boolean hasActiveTarget() {
        return currentTarget != null &&
               ( currentTarget.activityContext == null || ( currentTarget.activityContext.getOwner() == null || currentTarget.activityContext.getOwner().isFinishing() ) );
    }

    public final String getTargetId() {
        if( currentTarget == null ) {
            return null;
        }

        // Internal regions report their feature's name; other screens report their feature
        // settings id only when those settings need an additional request, otherwise null.
        UiRegion region = UiRegion.getInternal( currentTarget.currentScreen() );
        if( region == null ) {
            FeatureSettings settings = featureSettingsProvider.get().getFeatureSettings( currentTarget.currentScreen() );
            return settings != null && settings.needsAdditionalRequest ? settings.id : null;
        } else {
            return region.feature != null ? region.feature.name() : null;
        }
    }

    public final void navigateToRegion( UiRegion region ) {
        // A region named X becomes the relative link go?screen=X, which parsing later expands with
        // the app scheme.
        handleUserLink( "go?screen=" + region.name );
    }

    public final void navigateToScreen( AppScreen screen ) {
        handleUserLink( "go?screen=" + screen.name );
    }

    public final void handleUserLink( String link ) {
        handleLink( link, true );
    }

    public final void navigateToUri( org.springframework.web.util.UriComponents uri ) {
        handleUserLink( uri.encode().toString() );
    }

    public void navigateWith( Supplier<? extends Class<? extends MfmActivity>> screenClass, Intent intent ) {
        navigatorProvider.get().launchActivity( screenClass.get(), intent );
    }

    public abstract void releaseTarget( DeepLinkTarget target );

    public abstract void handleLink( final String link, final boolean userInitiated );

    public abstract void processPending();
}
