/*
 * Base fragment that inflates a layout, binds it to an optional UiRegion, wraps it with ad
 * banners, and then runs subclass hooks in a fixed order. Each lifecycle entry point pushes the
 * host activity as current and pops it in a finally block. Activity results and permission results
 * go to an injected PermissionRequester first, and the showMessage family also ends there. When
 * the context starts, data is loaded, and the FAB menu for the region is shown if the fragment is
 * active and the session is logged in.
 */
package com.cylavel.mfm.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.context.AndroidContext;
import com.cylavel.common.system.RecordManaged;
import com.cylavel.mfm.MfmApplication;
import com.cylavel.mfm.UiRegion;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.auth.AuthSessionManager;
import com.cylavel.mfm.styling.ViewStyler;
import com.cylavel.mfm.targeted_ads.AdBanners;
import com.cylavel.mfm.ui.fab.FabMenuController;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Provider;

@SuppressLint("ValidFragment")
public class RegionFragment extends AndroidContext {

    /**
     * Filled by field injection, so none of these is usable in the constructor.
     */
    @Inject
    private UiRegions regionBinder;

    @Inject
    private AdBanners targetedAds;

    @Inject
    private AuthSessionManager authSession;

    @Inject
    private Provider<FabMenuController> fabProvider;

    @Inject
    private PermissionRequester resultDispatcher;

    private final int layoutResId;

    @RecordManaged
    public UiRegion region;

    protected RegionFragment(int layoutResId) {
        // No region: the view is inflated without binding or ads until setRegion is called.
        this(layoutResId, null);
    }

    protected RegionFragment(int layoutResId, UiRegion region) {
        this.layoutResId = layoutResId;
        this.region = region;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Android.pushActivity(getEnhancedActivity());
        try {
            // Hook order for a subclass: onBeforeInflate, inflation, onViewReady, then
            // onViewInitialized.
            onBeforeInflate();

            View view = ViewListeners.inflateAndPrepare(layoutResId, container, false);

            if (region != null) {
                regionBinder.bindRegion(view, region);
                if (view instanceof ViewGroup) {
                    // The returned view is the ad wrapper, not the inflated root, so getView later
                    // returns the wrapper.
                    view = targetedAds.wrapWithAds(region.name, (ViewGroup) view);
                }
            }

            return view;
        } finally {
            Android.popActivity();
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Android.pushActivity(getEnhancedActivity());
        try {
            onViewReady(view);
            onViewInitialized(view, savedInstanceState);
        } finally {
            Android.popActivity();
        }
    }

    @Override
    protected final void applyStyle() {
        // Styles from onInitStyles are set up before ViewStyler walks the whole fragment view.
        onInitStyles();
        ViewStyler.applyStyles(getView());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Android.pushActivity(getEnhancedActivity());
        try {
            super.onActivityResult(requestCode, resultCode, data);

            // Subclasses see only results that the dispatcher does not claim.
            if (!resultDispatcher.handleActivityResult(requestCode)) {
                handleActivityResult(requestCode, resultCode, data);
            }
        } finally {
            Android.popActivity();
        }
    }

    public void setRegion(UiRegion region) {
        // Compares references, so passing the same region object does nothing; a new region is
        // bound to the current view and dispatched only once the fragment has started.
        if (region != this.region) {
            this.region = region;
            regionBinder.bindRegion(getView(), this.region);
            if (getState().isStarted()) {
                regionBinder.dispatchRegion(this.region);
            }
        }
    }

    //=========================
    // permission requester

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the request code is passed on; the permission names and grant results are not read
        // here.
        resultDispatcher.handleDenied(requestCode);
    }

    public void showMessage(@StringRes int mesageResId, String... domains) {
        // Uses request code 0 and no request data; all three overloads end in requestPermissions,
        // with onCancelExit false unless it is given.
        showMessageWithArgs(0, null, mesageResId, domains);
    }

    public void showMessageWithArgs(int requestCode, Object requestData, @StringRes int messageResId, String... domains) {
        showMessageWithOptions(requestCode, requestData, messageResId, false, domains);
    }

    public void showMessageWithOptions(int requestCode, Object requestData, @StringRes int messageResId, boolean onCancelExit, String... domains) {
        resultDispatcher.requestPermissions(requestCode, requestData, messageResId, onCancelExit, domains);
    }

    protected void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }
    protected void onDataEvent(int eventCode, Object eventData) {}
    protected void onRequestHandled(int requestCode, Object requestData, String[] domains, List<String> deniedDomains) {}

    protected void onViewReady(View view) {}
    protected void onViewInitialized(View view, Bundle savedInstanceState) {}
    protected void onLoadData() {}
    protected void onInitStyles() {}
    protected void onBeforeInflate() {}

    @Override
    protected final void onContextStart() {
        Android.pushActivity(getEnhancedActivity());
        try {
            // Runs on every context start, before the FAB check.
            onLoadData();

            if (isActive() &&
                authSession.isLoggedIn()) {
                // The host activity must be an MfmActivity for this cast.
                fabProvider.get().showMenu(region, (MfmActivity)getActivity());
            }
        } finally {
            Android.popActivity();
        }
    }

    public MfmApplication getMfmApplication() {
        return (MfmApplication) getContext().getApplicationContext().getApplicationContext();
    }
}
