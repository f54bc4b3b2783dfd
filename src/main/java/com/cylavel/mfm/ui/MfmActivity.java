/*
 * Base screen for the app's activities: it wraps each subclass's content in a shared root layout
 * with an app bar, an optional navigation drawer, ad slots and window-inset handling, and its
 * final lifecycle overrides call empty hooks that subclasses fill in. Constructor options fix
 * which parts are built. attachContent, reached through every setContentView variant, builds them
 * and stores the toolbar, app bar, badge and coordinator layout that later steps use. On first
 * create it runs a one-shot runnable from the intent and routes any deep link, and each initScreen
 * refreshes the message badge, ads, pending deep link, account selector and help item. The
 * floating button's height is pushed to height listeners so lists can leave room under it, while
 * snackbars and a progress dialog report background task state without stacking duplicates.
 */
package com.cylavel.mfm.ui;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.WindowInsets;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.MenuRes;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.cylavel.common.android.Android;
import com.cylavel.common.android.AppContext;
import com.cylavel.common.android.BackgroundTask;
import com.cylavel.common.android.VoidTask;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.context.ActivityState;
import com.cylavel.common.android.context.AndroidContext;
import com.cylavel.common.android.context.ContextFactory;
import com.cylavel.common.android.context.EnhancedActivity;
import com.cylavel.common.android.webkit.WebViewHelper;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.common.lang.function.Consumer;
import com.cylavel.common.lang.function.Predicate;
import com.cylavel.common.system.RecordManaged;
import com.cylavel.mfm.AppBootstrap;
import com.cylavel.mfm.AppScreen;
import com.cylavel.mfm.AccountRegistry;
import com.cylavel.mfm.FinancialInstitution;
import com.cylavel.mfm.InternalFeature;
import com.cylavel.mfm.KeepAppProcessAliveService;
import com.cylavel.mfm.MenuBadgeProvider;
import com.cylavel.mfm.MemberCredentials;
import com.cylavel.mfm.MemberSettings;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.MfmApplication;
import com.cylavel.mfm.UiRegion;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.UserInteractionTracker;
import com.cylavel.mfm.accessibility.AccessibilityUtils;
import com.cylavel.mfm.analytics.AnalyticsFacade;
import com.cylavel.mfm.auth.AuthSessionManager;
import com.cylavel.mfm.auth.json.MemberAccount;
import com.cylavel.mfm.deep_linking.DeepLinkAction;
import com.cylavel.mfm.deep_linking.DeepLinkManager;
import com.cylavel.mfm.deep_linking.DeepLinkTarget;
import com.cylavel.mfm.drawer.DrawerMenu;
import com.cylavel.mfm.drawer.DrawerMenuSelector;
import com.cylavel.mfm.how_it_works.HowItWorksActivity;
import com.cylavel.mfm.iws.Settings2;
import com.cylavel.mfm.styling.ViewStyler;
import com.cylavel.mfm.targeted_ads.AdBanners;
import com.cylavel.mfm.ui.fab.FabBuilder;
import com.cylavel.mfm.ui.fab.FabMenu;
import com.cylavel.mfm.ui.fab.FabMenuController;
import com.cylavel.mfm.user_settings.json.FeatureSettings;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import com.cylavel.ofxclmobile.R;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Provider;

public abstract class MfmActivity extends EnhancedActivity {
    /**
     * Negative ids keep these toolbar items, which are added in code, from colliding with ids from
     * menu resources, which are positive. initScreen and updateAccountMenuItem find and remove
     * items by these ids.
     */
    private static final int MENU_HOW_IT_WORKS_ID = -1;
    private static final int MENU_ACCOUNT_SELECTOR_ID = -2;
    /**
     * Intent extra key under which a Runnable is read on first create and run before the deep link
     * is routed.
     */
    private static final String RUNNABLE_EXTRA_KEY = LangUtils.uniqueKey();
    /**
     * Regions whose toolbar may show the account selector item. It is filled once in the static
     * block and read only by updateAccountMenuItem.
     */
    private static final Set<UiRegion> REGIONS_WITH_ACCOUNT_SELECTOR = new HashSet<>();
    /**
     * Pixel height read once from the application theme. It is used to place the message badge
     * vertically against the toolbar.
     */
    private static final int ACTION_BAR_HEIGHT;

    /**
     * Fragment tag that lets showProgressDialog find and dismiss the progress dialog it created
     * earlier.
     */
    private static final String DIALOG_TAG = LangUtils.uniqueKey();
    static {
        // Action bar height from the application theme
        TypedArray colorAttr = AppContext.application.obtainStyledAttributes(
                AppContext.application.getApplicationInfo().theme,
                R.styleable.AppCompatTheme);
        ACTION_BAR_HEIGHT = colorAttr.getDimensionPixelSize(5, 0);
        // recycle hands the typed array back to the framework. The dimension has already been
        // copied into the constant, so this is safe to do here.
        colorAttr.recycle();
        REGIONS_WITH_ACCOUNT_SELECTOR.add(UiRegions.billpayTabsRegion);
        REGIONS_WITH_ACCOUNT_SELECTOR.add(UiRegions.rdcTabsRegion);
        REGIONS_WITH_ACCOUNT_SELECTOR.add(UiRegions.cardControlsTabsRegion);
    }

    /**
     * Listeners are held strongly for the lifetime of the activity and are notified in
     * registration order.
     */
    private final Set<Consumer<Integer>> heightListeners = new LinkedHashSet<>();
    protected AppBarLayout appBarLayout;
    protected Toolbar toolbar;
    /**
     * Notified from the window inset listener only when the top system inset changes, in insertion
     * order. The field is package-private, so other classes in this package can register
     * listeners.
     */
    final Collection<InsetListener> insetListeners = new LinkedHashSet<>();
    @RecordManaged
    private UiRegion region;
    /**
     * This field and the other final chrome flags are copied from ActivityOptions in the
     * constructor and cannot change afterwards.
     */
    public final boolean showTitle;
    private final boolean navigationEnabled;
    private final boolean appBarEnabled;
    private final boolean drawerArrowEnabled;
    /**
     * drawerEnabled is not final because attachContent turns it off when the intent carries a deep
     * link that opens a target.
     */
    private boolean drawerEnabled;
    /**
     * Starts equal to drawerEnabled and is changed only by setDrawerVisible, which ignores calls
     * while the drawer is disabled.
     */
    private boolean drawerVisible;
    private final boolean useAltMenu;
    public final AppbarRatio appbarRatio;
    private final boolean transparentStatusBar;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * Built lazily by getResources below Lollipop and reused on later calls.
     */
    private Resources compatResources;
    /**
     * Built asynchronously about 500 ms after attachContent, so it can still be null during early
     * lifecycle calls. Every use checks for null.
     */
    private DrawerMenu speedDialMenu;
    private DrawerLayout drawerLayout;
    @RecordManaged
    private UiRegion deepLinkRegion;
    @RecordManaged
    private boolean deepLinkHandled;
    /**
     * Last top system window inset seen. Listeners are notified only when a new value differs from
     * this one, and the value stays 0 until the first inset dispatch.
     */
    private int statusBarInsetTop;
    private View contentView;
    private CoordinatorLayout coordinatorLayout;
    @RecordManaged
    private boolean dialogShowing;
    @RecordManaged
    private CharSequence dialogMessage;

    /**
     * The snackbar currently shown, together with the task and text it was built from.
     * dismissSnackbar clears all three together.
     */
    private Snackbar snackbar;
    private BackgroundTask<?> snackbarSource;
    private CharSequence snackbarText;
    private TextView badgeView;

    /**
     * Latches that flip to true once the ad manager reports success. Until then, initScreen and
     * the drawer setup keep requesting ads on every call.
     */
    private boolean adsInitialized;
    private boolean adsFabReady;

    /**
     * True between a menu key down and its up event. dispatchKeyEvent uses it to drop repeated
     * down events.
     */
    private boolean menuKeyDown;

    @Inject
    private FinancialInstitution branding;
    @Inject
    private Settings2 session;
    @Inject
    private Provider<AccountRegistry> memberAccountsProvider;
    @Inject
    private Provider<MemberCredentials> accountSelectionProvider;
    @Inject
    private AuthSessionManager authenticator;
    @Inject
    private Provider<MemberSettings> featureSettingsProvider;
    @Inject
    private AdBanners adsManager;
    @Inject
    private DrawerMenuSelector dockMenuFactory;
    @Inject
    private Provider<MenuBadgeProvider> messageCountProvider;
    @Inject
    private FabMenu fabController;
    @Inject
    private UiRegions regionTracker;
    @Inject
    private PermissionRequester requestHandler;

    @Inject
    protected AppBootstrap features;
    @Inject
    protected Provider<FabMenuController> regionHandlerProvider;
    @Inject
    protected DeepLinkManager deepLinkRouter;

    protected MfmActivity(UiRegion region) {
        this(region, null);
    }

    /**
     * Null options fall back to a default ActivityOptions: navigation, app bar and drawer on, and
     * title, drawer arrow, alternative menu and transparent status bar off.
     */
    protected MfmActivity(UiRegion region, @Nullable ActivityOptions options) {
        if (options == null)
            options = new ActivityOptions();
        this.region = region;
        this.showTitle = options.showTitle;
        this.navigationEnabled = options.navigationEnabledBuilder;
        this.appBarEnabled = options.appBarEnabledBuilder;
        this.drawerArrowEnabled = options.drawerArrowBuilder;
        this.drawerEnabled = options.drawerEnabledBuilder;
        this.drawerVisible = drawerEnabled;
        this.useAltMenu = options.altMenuBuilder;
        this.appbarRatio = options.appbarRatioBuilder;
        this.transparentStatusBar = options.transparentStatusBarBuilder;
    }

    public UiRegion getRegion() {
        return region;
    }

    public void setRegion(UiRegion region) {
        // Compares regions by reference. The tracker is told only about a real change and only
        // while the activity state is active, so an inactive activity just stores the new region.
        if (this.region != region) {
            this.region = region;
            if (getActivityState().isActive())
                regionTracker.dispatchRegion(this.region);
        }
    }

    public String getRegionName() {
        return this.region == null ? null : this.region.name;
    }

    public String getRegionLabel() {
        return AppScreen.resolveName(getRegionName());
    }

    @Override
    protected final void onPreCreate() {
        // Installs a custom inflater factory built around the AppCompat delegate. A LayoutInflater
        // accepts a factory only once, so this must happen before any view is inflated through it.
        getLayoutInflater().setFactory2(new CustomAttributeInflater(getDelegate()));
    }

    @Override
    protected final void onCreateState(Bundle savedInstanceState) {
        // Subclass hooks run in a fixed order: onPreCreate with the saved state, then
        // updateStateOwner, then onReady. toolbar is assigned only in attachContent, so the
        // listener below binds to a real toolbar only if one of these hooks has already set the
        // content.
        onPreCreate(savedInstanceState);
        updateStateOwner();

        onReady();

        if (this.appBarEnabled) {
            // The help item is handled here by logging the event and opening the how-it-works
            // screen for the active fragment region or the activity region. Any other item goes to
            // onMenuItemSelected, whose default returns false.
            ViewListeners.setOnToolbarMenuItemClickListener(toolbar, new Predicate<MenuItem>() {
                @Override
                public boolean test(MenuItem menuItem) {
                    return onMenuItem(menuItem);
                }

                public boolean onMenuItem(MenuItem item) {
                    if ((item.getItemId() == MENU_HOW_IT_WORKS_ID)) {
                        AnalyticsFacade.trackSimpleEvent(UserInteractionTracker.getCurrentRegionLabel(),
                                "USER_INTERACTION", "BUTTON_HOW_IT_WORKS");
                        HowItWorksActivity.launchForEither(getActiveRegionName(), getRegionName());
                        return true;
                    }

                    return onMenuItemSelected(item);
                }
            });
        }

        // This block runs on first create only, not on recreation. The intent's one-shot runnable
        // runs, the deep link region is read, and routing is tried with a null intent, so the
        // default onDeepLink just marks the link handled without relaunching anything.
        if (isFirstCreate()) {
            Runnable initTask = (Runnable) ViewUtils.getExtra(getIntent(), RUNNABLE_EXTRA_KEY);
            if (initTask != null)
                initTask.run();

            deepLinkRegion = DeepLinkManager.getRegionFromIntent(getIntent());
            handleIntent(null);
        }

        // With an active session, the floating menu for the current region is shown.
        if (features.isSessionActive()) {
            regionHandlerProvider.get().showMenu(this.region, this);
        }
    }

    @Override
    protected final void onPostCreated() {
        // syncState aligns the drawer indicator with the drawer's open state. drawerToggle exists
        // only when the app bar, drawer and navigation are all enabled.
        if (drawerToggle != null)
            drawerToggle.syncState();
    }

    @Override
    protected final void onStarted() {
        // Stops the keep-alive service whenever a screen starts, then lets the subclass prepare
        // before styles and interaction tracking are applied to the whole decor view.
        KeepAppProcessAliveService.stop(getMfmApplication());
        onBeforeShow();
        View rootView = getWindow().getDecorView();
        ViewStyler.applyStyles(rootView);
        UserInteractionTracker.attachTracking(rootView);
        // This local variable shadows the region field. It holds the feature of the activity's
        // region and is null when either the region or its feature is missing.
        final InternalFeature region = this.region == null ? null : this.region.feature;

        if (region != null && features.isSessionActive()) {
            // With a feature and an active session, the feature's post-enter popup from member
            // settings is shown. Missing settings mean no popup.
            FeatureSettings featureSettings = featureSettingsProvider.get().getFeatureSettings(region.name());
            if (featureSettings != null)
                CurrencyFormatUtils.showPopup(featureSettings.postEnterPopup, null);
        }
    }

    @Override
    protected final void onResumed() {
        AnalyticsFacade.collectLifecycle(this);

        onResumeInternal();

        // Each WebView in the window is resumed on its own and then handed to the helper as an
        // array. onPaused does the same in reverse.
        final List<WebView> webViews = ViewUtils.findAllChildrenOfType(getWindow().getDecorView(), WebView.class);
        for (View webView : webViews) {
            ((WebView) webView).onResume();
        }
        WebViewHelper.resumeWebViews(webViews.toArray(new WebView[]{}));
        // Redraw the layout shortly after resuming
        ViewUtils.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // This check runs 50 ms later. By then the activity may no longer own the state or
                // may have no layout, and in either case nothing is redrawn.
                if (isStateOwner() && coordinatorLayout != null)
                    coordinatorLayout.invalidate();
            }
        }, 50);
    }

    @Override
    protected final void loadContent() {
        // Pushes this activity for the duration of onLoadData. The pop is in finally, so the push
        // is undone even if the hook throws.
        Android.pushActivity(this);
        try {
            onLoadData();
        } finally {
            Android.popActivity();
        }
    }

    @Override
    protected final void initScreen() {
        Android.pushActivity(this);
        try {
            // The badge and drawer refresh need an active session and a region not marked
            // unavailable. Only Boolean.FALSE blocks them, so a null availability counts as
            // available.
            if (features.isSessionActive() && (region == null || !Boolean.FALSE.equals(region.getAvailability()))) {
                int messageCount = messageCountProvider.get().getUnreadMessageCount();
                badgeView.setText(String.valueOf(messageCount));
                badgeView.setContentDescription(MfmApp.formatResource(R.string.accessibilityToolbarBadgeContentDescription, "messageCount", messageCount));
                // The badge appears only when there is at least one unread message and the toolbar
                // has both navigation and the drawer arrow. For example, 3 unread messages with
                // the arrow on show "3", while 0 unread hides the badge.
                ViewUtils.setVisible(badgeView, navigationEnabled && drawerArrowEnabled && messageCount > 0);

                if (drawerVisible && speedDialMenu != null)
                    speedDialMenu.onShown();
            }

            // Drawer ads are requested only while the drawer menu exists and is visible, and only
            // until the ad manager has returned true once.
            if (drawerVisible && speedDialMenu != null && !adsFabReady)
                adsFabReady = adsManager.showDrawerAds();

            // Retries a pending deep link on every screen refresh. Once onDeepLink has returned
            // true, this call does nothing.
            handleIntent(null);

            if (!adsInitialized)
                adsInitialized = adsManager.showTopAndBottomAds();
            onRefreshViews();

            updateAccountMenuItem();

            if (appBarEnabled && toolbar != null) {
                Menu menu = toolbar.getMenu();
                // The help item is removed first and re-added only when help exists for the active
                // region. Repeated refreshes therefore never stack duplicates, and a region
                // without help loses the item.
                menu.removeItem(MENU_HOW_IT_WORKS_ID);
                if (HowItWorksActivity.hasHelpFor(getActiveRegionName(), getRegionName())) {
                    menu.add(0, MENU_HOW_IT_WORKS_ID, 0, R.string.menuHowItWorks).setIcon(R.drawable.mask_question)
                            .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                    tintMenuIcons(menu);
                }
            }
        } finally {
            Android.popActivity();
        }
    }

    public String getActiveRegionName() {
        for (AndroidContext contextEntry : AndroidContext.startedContexts) {
            if (contextEntry.isActive()) {
                androidx.fragment.app.Fragment regionContext = contextEntry;
                // Returns the first active RegionFragment of this activity that is not being
                // removed. The order follows AndroidContext.startedContexts, and the result is null
                // when none matches.
                if (regionContext instanceof RegionFragment && regionContext.getActivity() == this && !regionContext.isRemoving()) {
                    UiRegion r = ((RegionFragment) regionContext).region;
                    if (r != null)
                        return r.name;
                }
            }
        }
        return null;
    }

    @Override
    protected final void handleBack() {
        // Back closes the drawer first, then an open floating menu. Only when neither was open
        // does it fall through to the default back handling.
        if (speedDialMenu != null && speedDialMenu.isDrawerOpen()) {
            speedDialMenu.closeDrawer();
        } else if (!fabController.closeIfOpen()) {
            handleBackPressedDefault();
        }
    }

    @Override
    protected final void onAfterSetup() {
        // The setup-finished callback is exposed to subclasses as onStopHook.
        onStopHook();
    }

    @Override
    protected final void onPaused() {
        // WebViews are paused before the subclass pause hook runs and before analytics pauses its
        // lifecycle tracking.
        List<WebView> webViews = ViewUtils.findAllChildrenOfType(getWindow().getDecorView(), WebView.class);
        for (View webView : webViews) {
            ((WebView) webView).onPause();
        }
        WebViewHelper.pauseWebViews(webViews);

        onPauseInternal();

        AnalyticsFacade.pauseLifecycle();
    }

    @Override
    protected final void handleResult(int requestCode, int resultCode, Intent data) {
        // The permission helper sees the result first. The subclass hook receives only request
        // codes the helper did not consume.
        if (!requestHandler.handleActivityResult(requestCode)) {
            onActivityResultHook(requestCode, resultCode, data);
        }
    }

    @Override
    protected final void onStopped() {
        onStopInternal();
    }

    /**
     * Every setContentView variant funnels into attachContent with no app bar layouts. Passed
     * layout params are ignored, and the content is forced to match its parent.
     */
    @Override
    public final void setContentView(@LayoutRes int layoutResId) {
        setContentLayout(layoutResId, 0, 0);
    }

    @Override
    public final void setContentView(View view) {
        attachContent(view, 0, 0);
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams params) {
        attachContent(view, 0, 0);
    }

    /**
     * Inflates the content layout and attaches it. The two app bar layouts are optional, and 0
     * means none.
     */
    protected final void setContentLayout(@LayoutRes int contentLayout, @LayoutRes int appbarPinnedLayout, @LayoutRes int appbarCollapsingLayout) {
        attachContent(ViewListeners.inflateAndPrepareAttached(contentLayout, null), appbarPinnedLayout, appbarCollapsingLayout);
    }

    protected void attachContent(View view, @LayoutRes int appbarPinnedLayout, @LayoutRes int appbarCollapsingLayout) {
        // A deep link whose action opens a target turns the drawer off for this screen, which also
        // selects the root layout without a drawer just below.
        final DeepLinkTarget deepLinkTarget = (DeepLinkTarget) ViewUtils.getExtra(getIntent(),
                DeepLinkManager.deepLinkExtraKey);
        if (deepLinkTarget != null && deepLinkTarget.action == DeepLinkAction.ACTION_OPEN)
            drawerEnabled = false;

        final View rootView = ViewListeners.inflateAndPrepareAttached(
                drawerEnabled ? R.layout.drawer_root_layout : R.layout.ad_wrapper, null);
        coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.rootCoordinatorLayout);
        contentView = view;
        // The content is tagged as the main content, added to the coordinator, and then given
        // match-parent width and height.
        contentView.setTag(R.id.mainContentTag, Boolean.TRUE);
        coordinatorLayout.addView(contentView);

        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) contentView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        appBarLayout = (AppBarLayout) coordinatorLayout.findViewById(R.id.appbarLayout);
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        badgeView = (TextView) rootView.findViewById(R.id.badge);

        getWindow().getDecorView();
        // On Lollipop and later, for non-floating windows, the layout draws behind the system bars
        // and insets are applied by hand in the listener below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !getWindow().isFloating()) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            if (transparentStatusBar) {
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
            // Left, right and bottom insets become padding on the wrapper, and on the drawer when
            // one exists. The top inset is handed to inset listeners and left in the returned
            // insets for child views. Example: insets 0,63,0,126 with zero padding give padding
            // 0,0,0,126 and return insets 0,63,0,0.
            rootView.findViewById(R.id.adWrapperRoot).setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                @RequiresApi(20)
                public WindowInsets onApplyWindowInsets(View v, WindowInsets newInsets) {
                    int topInset = newInsets.getSystemWindowInsetTop();
                    // Listeners and the collapsing toolbar relayout fire only when the top inset
                    // actually changes, for example from 0 to 63, not on every dispatch.
                    if (statusBarInsetTop != topInset) {
                        statusBarInsetTop = topInset;
                        for (InsetListener topInsetListener : insetListeners) {
                            topInsetListener.onTopInsetChanged(topInset);
                        }
                        rootView.findViewById(R.id.collapsingToolbarLayout).requestLayout();
                    }
                    // When the padding already matches the side and bottom insets, the insets are
                    // passed on unchanged, so children receive them in full.
                    if (newInsets.getSystemWindowInsetLeft() != v.getPaddingLeft()
                            || newInsets.getSystemWindowInsetRight() != v.getPaddingRight()
                            || newInsets.getSystemWindowInsetBottom() != v.getPaddingBottom()) {
                        v.setPadding(newInsets.getSystemWindowInsetLeft(),
                                0,
                                newInsets.getSystemWindowInsetRight(),
                                newInsets.getSystemWindowInsetBottom());
                        if (drawerEnabled) {
                            rootView.findViewById(R.id.drawer).setPadding(
                                    newInsets.getSystemWindowInsetLeft(),
                                    0,
                                    newInsets.getSystemWindowInsetRight(),
                                    newInsets.getSystemWindowInsetBottom());
                        }
                        WindowInsets consumedInsets = new WindowInsets(newInsets);
                        consumedInsets = consumedInsets.replaceSystemWindowInsets(
                                0,
                                newInsets.getSystemWindowInsetTop(),
                                0,
                                0);
                        return consumedInsets;
                    } else {
                        return newInsets;
                    }
                }
            });
            // With a drawer, the status bar inset view inside it is shown. The overlay is shown
            // only when the status bar is transparent.
            if (drawerEnabled) {
                rootView.findViewById(R.id.drawerStatusbarInset).setVisibility(View.VISIBLE);
                if (transparentStatusBar) {
                    rootView.findViewById(R.id.drawerStatusbarOverlay).setVisibility(View.VISIBLE);
                }
            }
        }

        if (appBarEnabled) {
            // The content scrolls with the app bar through a custom behavior, and the app bar gets
            // its own behavior class.
            layoutParams.setBehavior(new AppBarScrollingBehavior());
            CoordinatorLayout.LayoutParams params =
                    (CoordinatorLayout.LayoutParams) this.appBarLayout.getLayoutParams();
            params.setBehavior(new FixAppBarLayoutBehavior());
            if (MfmApplication.DebugFlags.DEBUG) {
                DebugActivity.attachDebugTouchListener(toolbar);
            }
            if (drawerEnabled) {
                // The drawer menu is built about 500 ms later and then posted through the activity
                // state. It is skipped if this activity is no longer the current one by then, and
                // it is shown with drawer ads if the drawer is visible.
                drawerLayout = (DrawerLayout) rootView.findViewById(R.id.drawerLayout);
                // builds the drawer menu after a short delay
                ViewUtils.postWithDelay(new Runnable() {
                    @Override
                    public void run() {
                        getActivityState().post(new Runnable() {
                            @Override
                            public void run() {
                                if (MfmActivity.this != Android.getActivity())
                                    return;
                                speedDialMenu = useAltMenu
                                        ? dockMenuFactory.createDefaultMenu(drawerLayout)
                                        : dockMenuFactory.createMenu(drawerLayout);
                                if (drawerVisible) {
                                    speedDialMenu.onShown();
                                    if (!adsFabReady)
                                        adsFabReady = adsManager.showDrawerAds();
                                }
                            }
                        });

                    }
                }, 500);

                // With navigation on, the toggle labels its button as either the session menu or
                // the login menu. Dragging the drawer collapses any selection, and opening it also
                // hides the keyboard.
                if (navigationEnabled) {
                    drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                            features.isSessionActive() ? R.string.accessibilityMainMenuButton : R.string.accessibilityLoginMenuButton,
                            R.string.accessibilityCloseMenuButton
                    ) {
                        @Override
                        public void onDrawerStateChanged(int newState) {
                            super.onDrawerStateChanged(newState);
                            if (newState == DrawerLayout.STATE_DRAGGING)
                                ViewUtils.collapseSelection();
                        }

                        @Override
                        public void onDrawerOpened(View drawerView) {
                            super.onDrawerOpened(drawerView);
                            ViewUtils.hideKeyboard();
                            ViewUtils.collapseSelection();
                        }
                    };
                    drawerLayout.addDrawerListener(drawerToggle);
                    // The indicator appears only with the drawer arrow. Without the arrow the
                    // drawer is locked closed, and the toolbar navigation click performs a tracked
                    // back.
                    drawerToggle.setDrawerIndicatorEnabled(navigationEnabled && drawerArrowEnabled);
                    if (!drawerArrowEnabled)
                        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                    drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goBack();
                        }
                    });
                    if (drawerArrowEnabled) {
                        // position the badge over the navigation button
                        final int minWidth = getTheme().obtainStyledAttributes(null,
                                new int[]{android.R.attr.minWidth}, com.cylavel.mfm.common.R.attr.toolbarNavigationButtonStyle,
                                com.cylavel.mfm.common.R.style.Widget_AppCompat_Toolbar_Button_Navigation)
                                .getDimensionPixelSize(0, 0);
                        TypedArray arrowAttrs = getTheme().obtainStyledAttributes(null, R.styleable.DrawerArrowToggle,
                                com.cylavel.mfm.common.R.attr.drawerArrowStyle,
                                com.cylavel.mfm.common.R.style.Base_Widget_AppCompat_DrawerArrowToggle);
                        final int arrowSize = arrowAttrs.getDimensionPixelSize(4, 0);
                        arrowAttrs.recycle();
                        ViewGroup.MarginLayoutParams badgeLayoutParams = (ViewGroup.MarginLayoutParams) badgeView.getLayoutParams();
                        // Centers the arrow inside the button's minimum width, then shifts by a
                        // fraction of the arrow size. For example, minWidth 56, arrow 24 and
                        // fraction 0.75 give 16 + 18 = 34 px. The integer half is taken before the
                        // float part is added.
                        badgeLayoutParams.leftMargin = (int) ((minWidth - arrowSize) / 2 + arrowSize * getResources().getFraction(R.fraction.badgeHorizontalPosition, 1, 1));
                        ViewUtils.measureView(badgeView);
                        // measureView runs first so the measured height is available. The result
                        // is half the action bar height minus the badge height plus an offset, for
                        // example 56/2 - 20 + 4 = 12 px for a 20 px badge.
                        badgeLayoutParams.topMargin = ACTION_BAR_HEIGHT / 2 - badgeView.getMeasuredHeight() + getResources().getDimensionPixelSize(R.dimen.badgeVerticalOffset);
                    }

                } else {
                    // A drawer without navigation shows no navigation icon at all.
                    toolbar.setNavigationIcon((Drawable) null);
                }
            } else {
                // Without a drawer, the navigation button performs a tracked back.
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goBack();
                    }
                });
            }

            // Optional extra layouts are inflated straight into the pinned and collapsing parts of
            // the app bar.
            if (appbarPinnedLayout != 0)
                ViewListeners.inflateAndPrepareAttached(appbarPinnedLayout, (ViewGroup) appBarLayout.findViewById(R.id.appbarPinnedPart));

            if (appbarCollapsingLayout != 0)
                ViewListeners.inflateAndPrepareAttached(appbarCollapsingLayout, (ViewGroup) appBarLayout.findViewById(R.id.appbarCollapsingPart));

        } else {
            // With the app bar disabled, it is hidden and given zero height so the content starts
            // at the top.
            appBarLayout.setVisibility(View.GONE);
            appBarLayout.getLayoutParams().height = 0;
        }

        // A view with this id inside the content is moved into the app bar, and the app bar's
        // elevation is set to 0.
        final View tabLayout = view.findViewById(R.id.removableTabLayout);

        if (tabLayout != null) {
            ((ViewManager) tabLayout.getParent()).removeView(tabLayout);
            tabLayout.setLayoutParams(new AppBarLayout.LayoutParams(tabLayout.getLayoutParams()));
            appBarLayout.addView(tabLayout);
            ViewCompat.setElevation(appBarLayout, 0.0F);
        }

        // The root layout, not the content view, becomes the window content and fills the window.
        super.setContentView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        final View collapsingPart = findViewById(R.id.appbarCollapsingPart);
        final View backgroundContainer = findViewById(R.id.appbarBackgroundContainer);

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Fades the background and the collapsing part as the app bar scrolls away. Alpha
                // is 1 when fully expanded; for example, a range of 200 with offset -50 gives
                // 0.75, and a fully collapsed bar gives 0.
                float alpha = 1 - (float) Math.abs(verticalOffset) / appBarLayout.getTotalScrollRange();
                backgroundContainer.setAlpha(alpha);
                if (collapsingPart != null)
                    collapsingPart.setAlpha(alpha);
            }
        });

        // WebViews are configured once the whole view tree is in place.
        ViewListeners.configureWebViews(getWindow().getDecorView());
    }

    /**
     * Logs a back button event and runs onBackPressed with this activity pushed. The pop is in
     * finally, so it happens even if back handling throws.
     */
    private void goBack(){
        Android.pushActivity(MfmActivity.this);
        try {
            AnalyticsFacade.trackSimpleEvent(UserInteractionTracker.getCurrentRegionLabel(),
                    "USER_INTERACTION", "BUTTON_BACK");
            onBackPressed();
        } finally {
            Android.popActivity();
        }
    }

    /**
     * Items inflated from the resource reach the subclass callback first and are then tinted with
     * the primary-on-primary text color.
     */
    protected void inflateMenu(@MenuRes int resId) {
        Menu menu = toolbar.getMenu();
        toolbar.inflateMenu(resId);
        onMenuCreated(menu);
        tintMenuIcons(menu);
    }

    /**
     * An icon id above 0 shows the item as an action when there is room. Otherwise the item is
     * left with its default placement.
     */
    protected void addMenuItem(int groupId, int itemId, int order, int titleRes, @DrawableRes int iconResId) {
        Menu menu = toolbar.getMenu();
        MenuItem item = menu.add(groupId, itemId, order, titleRes).setIcon(iconResId);
        if (iconResId > 0)
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        tintMenuIcons(menu);
    }

    private void updateAccountMenuItem() {
        // A null flag counts as off, and either flag off returns without touching the menu.
        // Otherwise the item is removed unless the region is in the set, a session is active,
        // there is more than one account and the selected account is found. When it stays, it is
        // added once with a custom action view, and its text is updated to the account name each
        // time.
        if (BooleanUtils.isNotTrue(session.accountMenuEnabled) || BooleanUtils.isNotTrue(session.appSettings.common.showAccountSelectorIndicator))
            return;
        Menu menu = toolbar.getMenu();
        if (!REGIONS_WITH_ACCOUNT_SELECTOR.contains(getRegion()) || !features.isSessionActive() || memberAccountsProvider.get().accountsView.size() <= 1) {
            menu.removeItem(MENU_ACCOUNT_SELECTOR_ID);
            return;
        }

        final String selectedAccountId = accountSelectionProvider.get().accountId;
        final MemberAccount account = selectedAccountId == null ? null : memberAccountsProvider.get().findAccountByNumber(selectedAccountId);
        if (account == null) {
            menu.removeItem(MENU_ACCOUNT_SELECTOR_ID);
            return;
        }

        MenuItem accountItem = menu.findItem(MENU_ACCOUNT_SELECTOR_ID);
        if (accountItem == null) {
            final View memberNumberRow = ViewListeners.inflateAndPrepareAttached(R.layout.menu_item_member_number, null);
            accountItem = menu.add(Menu.NONE, MENU_ACCOUNT_SELECTOR_ID, Menu.NONE, R.string.menuAccountSelector);
            accountItem.setActionView(memberNumberRow).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }

        findTextViewIn(accountItem.getActionView(), R.id.memberNumberDropdownMenuItem).setText(account.displayName);
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(Android.getString(titleId));
    }

    @Override
    public void setTitle(CharSequence title) {
        applyTitle(title, title);
    }

    public void applyTitle(CharSequence toolbarTitle, CharSequence screenReaderTitle) {
        String resultTitle = StringUtils.trimToNull(LangUtils.toStringOrNull(toolbarTitle));

        // When the screen name format asks for it and a branding name exists, the name is put in
        // front: "Home" becomes name + " - Home", and an empty title becomes just the name.
        if ("FINAME_APPTITLE_SCREENNAME".equalsIgnoreCase(session.appSettings.common.screenNameFormat) && branding.name != null) {
            resultTitle = resultTitle == null ? branding.name : branding.name + " - " + resultTitle;
        }

        // A blank title clears the toolbar title to null. Anything else is rendered as HTML.
        toolbar.setTitle(StringUtils.isBlank(resultTitle) ? StringUtils.trimToNull(resultTitle) : Html.fromHtml(resultTitle));

        // The window title, which screen readers announce, is updated only for a non-empty screen
        // reader title, after HTML is turned into speech text.
        if (StringUtils.isNotEmpty(screenReaderTitle)) {
            super.setTitle(AccessibilityUtils.htmlToSpeech(MfmApp.formatResource(R.string.accessibilityScreenName, "title", screenReaderTitle.toString())));
        }

    }

    /**
     * Sets only the window title and skips the toolbar, branding and formatting.
     */
    protected void setTitleText(CharSequence toolbarTitle) {
        super.setTitle(toolbarTitle);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every hardware key down is recorded before normal handling.
        UserInteractionTracker.trackHardwareKey(keyCode);
        return super.onKeyDown(keyCode, event);
    }

    // Swallows repeated menu key down events while the key is held.
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() != KeyEvent.KEYCODE_MENU) {
            return super.dispatchKeyEvent(event);
        }

        // An up event clears the flag and passes through. The first down sets the flag and passes
        // through, and later downs are consumed while the flag is set. Other actions pass through
        // unchanged.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            menuKeyDown = false;
            return super.dispatchKeyEvent(event);
        } else if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (menuKeyDown) {
                return true;
            } else {
                menuKeyDown = true;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void startActivity(Intent intent) {
        // Every start is routed through startActivityForResult with -1, a negative request code
        // for which no result is returned.
        startActivityForResult(intent, -1);
    }

    protected void relaunchActivity(Class<? extends Activity> activityClass) {
        // Starts a fresh instance of the given class, then finishes this one.
        startActivityForResult(new Intent(this, activityClass), -1);
        finish();
    }

    @Override
    public final Resources getResources() {
        Resources resources = super.getResources();
        // From Lollipop on, the framework resources are returned as-is. Below that, they are
        // wrapped once in ThemedResources and the wrapper is cached.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return resources;
        }
        if (compatResources == null) {
            compatResources = new ThemedResources(this, getAssets(), resources.getDisplayMetrics(), resources.getConfiguration());
        }
        return compatResources;
    }

    /**
     * Adds a non-selectable footer whose height follows the floating button, so the last row can
     * scroll clear of it.
     */
    public void addBottomSpacer(ListView listView) {
        View spacer = new View(this);
        listView.addFooterView(spacer, null, false);

        bindBottomInset(spacer);
    }

    /**
     * The listener sets the view's height to the button height when it differs, and hides the view
     * when no button is present, which arrives as null.
     */
    protected void bindBottomInset(@Nonnull final View view) {
        addHeightListener(new Consumer<Integer>() {
            @Override
            public void accept(@Nullable Integer height) {
                applyHeight(height);
            }

            public void applyHeight(Integer height) {
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                if (height != null && layoutParams != null && layoutParams.height != height) {
                    layoutParams.height = height;
                    view.requestLayout();
                }
                ViewUtils.setVisible(view, height != null);
            }
        });
    }

    /**
     * The decoration adds space under the last item only. The listener updates that space whenever
     * the button height changes.
     */
    public void addRecyclerBottomSpacing(@Nonnull RecyclerView recyclerView) {
        final BottomSpaceDecoration decoration = new BottomSpaceDecoration();
        recyclerView.addItemDecoration(decoration);

        addHeightListener(new Consumer<Integer>() {
            @Override
            public void accept(@Nullable Integer height) {
                applyHeight(height);
            }

            public void applyHeight(Integer height) {
                decoration.bottomSpace = height;
            }
        });
    }

    /**
     * Registering triggers an immediate notification of every listener, so the new one receives
     * the current height at once.
     */
    private void addHeightListener(@Nonnull Consumer<Integer> heightListener) {
        heightListeners.add(heightListener);
        notifyHeightListeners();
    }

    /**
     * Reuses the existing button with this id, or inflates one and adds it with the builder's
     * layout params. It then updates the description, analytics tag, icon and click handler, and
     * notifies height listeners because the size may have changed.
     */
    public void showFloatingButton(FabBuilder builder) {
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.floatingActionButton);
        if (fab == null) {
            fab = (FloatingActionButton) ViewListeners.inflateAndPrepareAttached(R.layout.floating_button, null);
            coordinatorLayout.addView(fab, builder.layoutParams);
        }

        fab.setContentDescription(builder.contentDescription);
        fab.setTag(R.id.analyticsLabel, builder.label);
        fab.setImageResource(builder.iconRes);
        ViewListeners.setOnClickListener(fab, builder.onClick);

        notifyHeightListeners();
    }

    private void notifyHeightListeners() {
        // With no listeners, nothing is measured. Otherwise the height is the measured height plus
        // the bottom margin, for example 56 + 16 = 72, or null when there is no button so spacers
        // collapse.
        if (heightListeners.isEmpty()) {
            return;
        }

        Integer height = null;
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.floatingActionButton);
        if (fab != null) {
            ViewUtils.measureView(fab);
            height = fab.getMeasuredHeight() + ((ViewGroup.MarginLayoutParams) fab.getLayoutParams()).bottomMargin;
        }
        for (Consumer<Integer> heightListener : heightListeners) {
            heightListener.accept(height);
        }
    }

    /**
     * Removing the button notifies listeners with null, which hides or zeroes every spacer.
     */
    public void removeFloatingButton() {
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.floatingActionButton);
        if (fab != null) {
            coordinatorLayout.removeView(fab);
        }

        notifyHeightListeners();
    }

    /**
     * Refreshes the drawer menu if it is shown, and shows the region's floating menu again when a
     * session is active.
     */
    public void refreshRegionState() {
        if (drawerVisible && speedDialMenu != null)
            speedDialMenu.refreshMenu();
        if (features.isSessionActive()) {
            regionHandlerProvider.get().showMenu(this.region, this);
        }
    }

    /**
     * Empty hooks for subclasses to override. When each one runs is set by the final lifecycle
     * overrides above.
     */
    protected void onPreCreate(Bundle savedInstanceState) {
    }

    /**
     * Builds the screen: content view, title and views. Runs on every create, after injection.
     */
    protected void updateStateOwner() {
    }

    protected void onPostCreateHook() {
    }

    protected void onReady() {
    }

    protected void onResumeInternal() {
    }

    protected void onPauseInternal() {
    }

    protected void onStopInternal() {
    }

    /**
     * The argument is a color value despite its name. The drawer is colored only when it exists.
     */
    protected void setContentBackground(@ColorInt int resId) {
        if (drawerLayout != null)
            drawerLayout.setBackgroundColor(resId);
        appBarLayout.setBackgroundColor(resId);
    }

    @Override
    protected final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        final DeepLinkTarget deepLinkTarget = (DeepLinkTarget) ViewUtils.getExtra(intent,
                 DeepLinkManager.deepLinkExtraKey);
        // Intents without a deep link target are ignored apart from the base call.
        if (deepLinkTarget == null)
            return;

        // The new target region replaces the stored one, and the handled flag is reset so the link
        // is routed again.
        deepLinkRegion = deepLinkTarget.getRegion();
        deepLinkHandled = false;

        // Clears CLEAR_TOP and SINGLE_TOP before storing the intent, so both getIntent and a
        // relaunch by the default onDeepLink use the intent without those two flags.
        intent.setFlags(intent.getFlags() & ~Intent.FLAG_ACTIVITY_CLEAR_TOP & ~Intent.FLAG_ACTIVITY_SINGLE_TOP);

        setIntent(intent);

        // Routes the new link with this activity pushed.
        Android.pushActivity(this);
        handleIntent(intent);
        Android.popActivity();
    }

    /**
     * Default back handling, reached from handleBack only after the drawer and floating menu
     * checks.
     */
    protected void handleBackPressedDefault() {
        super.handleBack();
    }

    protected void onMenuCreated(Menu menu) {
    }

    protected boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // After every permission result the helper is given the request code alone, without the
        // permission and grant arrays.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        requestHandler.handleDenied(requestCode);
    }

    protected void onActivityResultHook(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Shows the message with request code 0, no param and no auth prompt.
     */
    public void showErrorMessage(@StringRes int messageResId, String... args) {
        showDialogMessage(0, null, messageResId, args);
    }

    public void showDialogMessage(int requestCode, Object param, @StringRes int messageResId, String... args) {
        showDialog(requestCode, param, messageResId, false, args);
    }

    /**
     * Each of the three message methods ends here, passing the code, param, message, auth flag and
     * format args to the permission requester.
     */
    public void showDialog(int requestCode, Object param, @StringRes int messageResId, boolean askAuth, String... args) {
        requestHandler.requestPermissions(requestCode, param, messageResId, askAuth, args);
    }

    protected void onDialogResult(int requestCode, Object param) {
    }

    protected void onPermissionResult(int requestCode, Object param, String[] grantedPermissions, List<String> deniedPermissions) {
    }

    private void handleIntent(Intent intent) {
        // Routes the stored region only until one call reports it handled.
        if (!deepLinkHandled) {
            deepLinkHandled = onDeepLink(deepLinkRegion, intent);
        }
    }

    /**
     * Default behavior: a null intent, as on first create and refresh, just reports the link
     * handled. A non-null intent relaunches that intent and finishes this activity. Overrides
     * return false to get another try on the next refresh.
     */
    protected boolean onDeepLink(@Nullable UiRegion deepLinkRegion, Intent intent) {
        if (intent != null) {
            startActivity(intent);
            finish();
        }

        return true;
    }

    protected void onBeforeShow() {
    }

    protected void onLoadData() {
    }

    /**
     * By default no deep link target resolves to an activity state.
     */
    public ActivityState resolveDeepLink(DeepLinkTarget deepLinkTarget) {
        return null;
    }

    private static void tintMenuIcons(Menu menu) {
        int size = menu.size();
        for (int i = 0; i < size; i++) {
            MenuItem item = menu.getItem(i);
            Drawable icon = item.getIcon();
            if (icon != null) {
                // mutate gives the icon its own state, so the tint does not spread to other users
                // of the same drawable. The icon is set again so the item uses the tinted
                // instance.
                icon.mutate().setColorFilter(Android.getColor(R.color.textPrimaryOnPrimary), PorterDuff.Mode.SRC_IN);
                item.setIcon(icon);
            }
        }
    }

    protected void onRefreshViews() {
    }

    protected void onStopHook() {
    }

    /**
     * Null until attachContent has run.
     */
    protected AppBarLayout getAppBar() {
        return appBarLayout;
    }

    public void setDrawerVisible(boolean v) {
        // Ignored while the drawer is disabled. Otherwise the indicator follows the flag, and the
        // drawer is unlocked or locked closed to match.
        if (drawerEnabled) {
            drawerVisible = v;
            if (drawerToggle != null)
                drawerToggle.setDrawerIndicatorEnabled(v);
            drawerLayout.setDrawerLockMode(v ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    public boolean isDrawerEnabled() {
        return drawerEnabled;
    }

    /**
     * Null until content has been attached.
     */
    public View getContentView() {
        return contentView;
    }

    public int getStatusBarInsetTop() {
        return statusBarInsetTop;
    }

    public MfmApplication getMfmApplication() {
        return (MfmApplication) getApplication();
    }

    protected void setBackgroundImage(int imageResId, boolean wallpaper) {
        // 0 means no image. Otherwise the image layout is inflated without attaching, then added
        // after any existing children of the app bar background container.
        if (imageResId == 0)
            return;
        ViewGroup container = (ViewGroup) findViewById(R.id.appbarBackgroundContainer);
        View newImageView = ViewListeners.inflateAndPrepare(wallpaper ? R.layout.appbar_wallpaper_image : R.layout.appbar_logo_image,
                (ViewGroup) findViewById(R.id.appbarBackgroundContainer), false);
        ((ImageView) newImageView.findViewById(R.id.imageView)).setImageDrawable(Android.getDrawable(imageResId));
        container.addView(newImageView);
    }

    public void showErrorResource(BackgroundTask<?> source, @StringRes int messageResId) {
        // The resource text is used only as a fallback when the task's error supplies no message.
        showSnackbar(source, Android.getText(messageResId));
    }

    protected void showSnackbar(@Nonnull final BackgroundTask<?> source, @Nonnull CharSequence defaultMessage) {
        // Hides any snackbar when the task has no error, is still pending, or no layout exists
        // yet.
        if (source.getError() == null || source.hasPending() || coordinatorLayout == null) {
            dismissSnackbar();
            return;
        }

        // The task's error message is used, with the default text as a fallback. If the same task
        // and text are already on screen, nothing changes.
        CharSequence message = MfmApp.getErrorMessageOr(source.getError(), defaultMessage);
        if (snackbar != null && LangUtils.isEqual(snackbarSource, source) && LangUtils.isEqual(snackbarText, message))
            return;

        snackbarSource = source;
        snackbarText = message;
        // An indefinite snackbar stays until its action, a swipe or a dismissal.
        snackbar = Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_INDEFINITE);
        snackbar.addCallback(new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar transientBottomBar, int event) {
                // Swiping the snackbar away clears the error and refreshes the state, matching the
                // dismiss button.
                if (event == Snackbar.Callback.DISMISS_EVENT_SWIPE) {
                    source.clearError();
                    ActivityState.refresh();
                }
            }
        });
        // Void tasks get a retry action that runs the task again. Other tasks get a dismiss
        // action.
        if (source instanceof VoidTask)
            snackbar.setAction(R.string.menuRetry, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((VoidTask) source).executeAndGet();
                }
            });
        else
            snackbar.setAction(R.string.buttonDismiss, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    source.clearError();
                    ActivityState.refresh();
                }
            });
        snackbar.show();
    }

    private void dismissSnackbar() {
        if (snackbar != null) {
            snackbar.dismiss();
            // Resetting these fields makes the next showSnackbar build a new snackbar even for the
            // same source and text.
            snackbar = null;
            snackbarSource = null;
            snackbarText = null;
        }
    }

    public FabMenu getFabController() {
        return fabController;
    }

    public void setLoadingState(@Nullable BackgroundTask<?> task) {
        // A null or idle task hides the dialog, and a pending task shows the please-wait message.
        setProgressResource(task != null && task.hasPending(), R.string.titlePleaseWait);
    }

    public void setProgressResource(boolean show, @StringRes int messageResId) {
        showProgressDialog(show, Android.getText(messageResId));
    }

    public void showProgressDialog(boolean show, CharSequence message) {
        // Skips a call matching the last visibility and message. For example, two show(true,
        // "Saving") calls show one dialog, while show(true, "Saving") followed by show(true,
        // "Loading") replaces it.
        if (dialogShowing == show && LangUtils.isEqual(dialogMessage, message)) {
            return;
        }

        if (show) {
            // Any dialog under the tag is dismissed before the new one is shown, so only one
            // progress dialog exists at a time.
            DialogFragment previousDialog = (DialogFragment) getFragmentManager().findFragmentByTag(DIALOG_TAG);
            if (previousDialog != null) {
                previousDialog.dismiss();
            }
            Bundle args = new Bundle();
            args.putCharSequence(ProgressDialogFragment.MESSAGE_KEY, message);
            DialogFragment dialog = new ProgressDialogFragment();
            dialog.setArguments(args);
            dialog.show(getFragmentManager(), DIALOG_TAG);
        } else {
            DialogFragment dialogFragment = (DialogFragment) getFragmentManager().findFragmentByTag(DIALOG_TAG);
            if (dialogFragment != null) {
                dialogFragment.dismiss();
            }
        }

        // The state is recorded even when hiding found no dialog to dismiss.
        dialogShowing = show;
        dialogMessage = message;
    }

    @SuppressWarnings("WeakerAccess")
    public enum AppbarRatio {
        DEFAULT, EXTENDED, WRAP_CONTENT
    }

    public interface InsetListener {
        /**
         * Receives the new top system inset in pixels each time it changes.
         */
        void onTopInsetChanged(int newValue);
    }

    @SuppressWarnings("WeakerAccess")
    public static final class ActivityOptions {
        private boolean showTitle;
        private boolean navigationEnabledBuilder = true;
        private boolean appBarEnabledBuilder = true;
        private boolean drawerArrowBuilder;
        private boolean drawerEnabledBuilder = true;
        private boolean altMenuBuilder;
        private boolean transparentStatusBarBuilder;
        private AppbarRatio appbarRatioBuilder = AppbarRatio.DEFAULT;

        /**
         * sets the title flag
         */
        public ActivityOptions withTitle() {
            this.showTitle = true;
            return this;
        }

        /**
         * without the toolbar navigation button
         */
        public ActivityOptions withoutNavigation() {
            this.navigationEnabledBuilder = false;
            return this;
        }

        /**
         * a "flat" activity that doesnt have appbar at all and doesnt have navigation and drawer menu
         */
        public ActivityOptions flat() {
            this.appBarEnabledBuilder = false;
            this.drawerEnabledBuilder = false;
            this.navigationEnabledBuilder = false;
            return this;
        }

        /**
         * if true, the toolbar shows the drawer toggle and the message badge, otherwise the drawer is locked closed
         */
        public ActivityOptions setDrawerArrow(boolean value) {
            this.drawerArrowBuilder = value;
            return this;
        }

        /**
         * without drawer menu
         */
        public ActivityOptions withoutDrawer() {
            this.drawerEnabledBuilder = false;
            return this;
        }

        /**
         * uses the alternative drawer menu
         */
        public ActivityOptions withAltMenu() {
            this.altMenuBuilder = true;
            return this;
        }

        /**
         * status bar will have transparent color
         */
        public ActivityOptions withTransparentStatusBar() {
            this.transparentStatusBarBuilder = true;
            return this;
        }

        /**
         * sets the app bar ratio
         */
        public ActivityOptions setAppbarRatio(AppbarRatio value) {
            this.appbarRatioBuilder = value;
            return this;
        }
    }

    /**
     * Adds bottomSpace pixels under the last adapter item only, and a null value gives no space.
     */
    private static final class BottomSpaceDecoration extends RecyclerView.ItemDecoration {
        public Integer bottomSpace;

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Compares the view's adapter position with the last index, so only the final row gets
            // the offset.
            if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
                outRect.bottom = bottomSpace == null ? 0 : bottomSpace;
            }
        }
    }
}
