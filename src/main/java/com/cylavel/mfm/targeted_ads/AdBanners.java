/*
 * Chooses and shows targeted ad banners for the current screen and for the navigation drawer. On
 * injection it loads the ad configuration: it downloads the configured URL in a background task,
 * then calls loadConfig again with the downloaded text, which is parsed on that second pass. Until
 * that finishes, the show methods return false, createEmbeddedAds returns nothing, and wrapWithAds
 * leaves the content unwrapped. selectAds filters the ad specs, showAdsInGroups or wrapWithAds
 * place each chosen ad in a top, bottom or embedded container, and createAdBanner builds the
 * WebView banner. Closing or auto-closing a banner collapses its nearest ad container and records
 * it in shownAds and closedAlignments, so later calls skip it.
 */
package com.cylavel.mfm.targeted_ads;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.collect.ImmutableList;
import com.cylavel.common.android.Analytics2;
import com.cylavel.common.android.Android;
import com.cylavel.common.android.AppContext;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.context.ActivityState;
import com.cylavel.common.android.context.EnhancedActivity;
import com.cylavel.common.android.webkit.WebViewHelper;
import com.cylavel.common.lang.Log2;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.common.lang.TextUtils2;
import com.cylavel.common.lang.http.HttpRequest;
import com.cylavel.mfm.AppBootstrap;
import com.cylavel.mfm.BackgroundTask;
import com.cylavel.mfm.FinancialInstitution;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.WebHelper;
import com.cylavel.mfm.XmlNode;
import com.cylavel.mfm.iws.IwsScoped;
import com.cylavel.mfm.iws.ScreenFactories;
import com.cylavel.mfm.iws.Settings2;
import com.cylavel.mfm.iws.Settings2.MessageSettings;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.mfm.web.WebPageActivity;
import com.cylavel.ofxclmobile.R;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Provider;

@IwsScoped
public class AdBanners {
    private static final Log2 logger = Log2.LogFactory.create();

    /**
     * Its locations value is the last lookup findDeepTargetId tries when matching an account.
     */
    @Inject
    private FinancialInstitution adSettings;


    @Inject
    private AppBootstrap userState;
    @Inject
    private Settings2 iwsSession;
    @Inject
    private Provider<MfmActivity> activityProvider;

    /**
     * Parsed remote ad configuration. It stays null until a download and parse succeed, and while
     * it is null, iwsSession.adConfig is used instead.
     */
    private MessageSettings targetingData;
    /**
     * Set when the download or the parse fails. This ends the pending state, so callers stop
     * waiting and fall back to the static configuration.
     */
    private boolean loadFailed;
    /**
     * Region and alignment pairs whose non-persistent banner was closed or auto-closed.
     * showAdInGroup skips these pairs for as long as this object lives, whatever the activity.
     */
    private final Collection<Pair<String, Alignment>> shownAds = new HashSet<>();
    /**
     * For each activity state, the alignment closed there, or ALL once both top and bottom have
     * been closed. Weak keys let an entry go once its activity state is no longer referenced.
     */
    private final Map<ActivityState, Alignment> closedAlignments = new WeakHashMap<>();

    @Inject
    private AdBanners() {}

    /**
     * Runs after field injection, because loadConfig reads iwsSession, which is still unset while
     * the constructor runs.
     */
    @Inject
    private void onInjected() {
        loadConfig(null, null);
    }

    /**
     * Works in two passes. A URL that differs from the last one fetched starts a background
     * download, and onSuccess calls back in with that same URL and the body, so the equal-URL
     * branch parses it. Does nothing when ads are disabled or no config URL is set.
     */
    private void loadConfig(String lastConfigUrl, String lastConfigData) {
        if (iwsSession.adsEnabled && iwsSession.adConfig.url != null) {
            // Device tokens are filled in before the comparison, and onSuccess passes back this
            // substituted form, so the second pass matches.
            String configUrl = AdUrlBuilder.substituteDeviceTokens(iwsSession.adConfig.url);
            if (configUrl.equals(lastConfigUrl)) {
                try {
                    targetingData = ScreenFactories.parseAdSettings(XmlNode.parse3(lastConfigData));
                    // Runs only after targetingData is assigned, so anything refreshed here sees
                    // the loaded configuration.
                    ActivityState.refresh();
                } catch (Throwable error) {
                    loadFailed = true;
                    logger.error(error);
                    Analytics2.recordException(error);
                }
            } else {
                new BackgroundTask() {
                    String content;

                    @Override
                    protected void execute() {
                        content = new HttpRequest(configUrl).executeForString();
                    }

                    @Override
                    protected void onSuccess() {
                        loadConfig(configUrl, content);
                    }

                    @Override
                    protected void onFailure() {
                        // A failed download also ends the pending state; this code makes no retry.
                        loadFailed = true;
                    }
                }.start();
            }
        }
    }

    /**
     * True only while a config URL exists, nothing has been parsed yet and no failure was
     * recorded.
     */
    private boolean isLoadPending() {
        return iwsSession.adConfig.url != null && targetingData == null && !loadFailed;
    }

    static class AdPlacement {
        final MessageSettings.AdSpec spec;
        public final Alignment alignment;
        final String url;

        AdPlacement(MessageSettings.AdSpec spec, Alignment alignment, String url) {
            this.spec = spec;
            this.alignment = alignment;
            this.url = url;
        }
    }

    /**
     * Returns false only while targeting data is still loading; otherwise it returns true, even
     * when ads are off or there is no activity.
     */
    public boolean showTopAndBottomAds() {
        MfmActivity activity = activityProvider.get();
        if (iwsSession.adsEnabled && activity != null) {
            if (isLoadPending()) {
                return false; //wait until ad targeting data is loaded
            }
            // The loaded targeting data wins over the static config once it is present.
            MessageSettings screenMessage = LangUtils.firstNonNull(targetingData, iwsSession.adConfig);
            // The region is the account name matched for a web page screen, or else the activity's
            // region name.
            String region = LangUtils.firstNonNull(findDeepTargetId(activity), activity.getRegionName());
            Collection<AdPlacement> ads = selectAds(screenMessage, region);
            showAdsInGroups(ads, activity, activity.findViewGroup(R.id.adTopView), activity.findViewGroup(R.id.adBottomView), activity.getContentView(), region, false);
        }
        return true;
    }

    /**
     * Returns false while loading or when the activity has no drawer enabled, and true otherwise,
     * including when ads are off.
     */
    public boolean showDrawerAds() {
        MfmActivity activity = activityProvider.get();
        if (iwsSession.adsEnabled && activity != null) {
            if (isLoadPending()) {
                return false; //wait until ad targeting data is loaded
            }
            MessageSettings allMessages = LangUtils.firstNonNull(targetingData, iwsSession.adConfig);
            if (activity.isDrawerEnabled()) {
                // Whether a user session is active picks which of two fixed drawer regions selects
                // the ads.
                String sectionName = (userState.isSessionActive() ? UiRegions.activityFreeRegion3 : UiRegions.activityFreeRegion2).name;
                Collection<AdPlacement> ads = selectAds(allMessages, sectionName);
                showAdsInGroups(ads, activity, activity.findViewGroup(R.id.drawerAdTopView), activity.findViewGroup(R.id.drawerAdBottomView), activity.findViewById(R.id.drawerScrollView), sectionName, true);
                return true;
            }
            return false;
        }
        return true;

    }

    /**
     * Clears both groups first, so a repeated call replaces earlier banners instead of stacking
     * them. Embedded ads go inside the scroll view's inner container when it is usable. They are
     * dropped when there is no such container but a ListView or RecyclerView is present. Otherwise
     * they fall back to the top or bottom group like other ads. Any alignment other than TOP goes
     * to the bottom group.
     */
    private void showAdsInGroups(Collection<AdPlacement> ads, MfmActivity activity, ViewGroup topGroup, ViewGroup bottomGroup, @Nullable View contentView, String region, boolean isDrawer) {
        ViewUtils.clearChildren(topGroup);
        ViewUtils.clearChildren(bottomGroup);
        if (ads.isEmpty()) {
            return;
        }

        View scrollView = ViewUtils.findChildOfType(contentView, ScrollView.class, NestedScrollView.class);
        // Embedded ads go into the scroll view's first child, unless that child is a FrameLayout
        ViewGroup scrollViewGroup = null;
        // Only a visible scroll view with at least one child counts.
        if ((scrollView instanceof ViewGroup) && scrollView.getVisibility() == View.VISIBLE) {
            if (((ViewGroup) scrollView).getChildCount() > 0) {
                ViewGroup onnerContainer = (ViewGroup)((ViewGroup) scrollView).getChildAt(0);
                if (!(onnerContainer instanceof FrameLayout)) {
                    scrollViewGroup = onnerContainer;
                }
            }
        }

        // Example: content that holds a RecyclerView and no usable scroll view sets this true, so
        // every embedded ad is skipped while top and bottom ads still show.
        boolean dontShowEmbedded = scrollViewGroup == null && null != ViewUtils.findChildOfType(contentView, ListView.class, RecyclerView.class);
        for (AdPlacement ad : ads) {
            ViewGroup container = null;
            // The match ignores case and surrounding spaces, so " Embedded " counts, while a null
            // placement is not embedded.
            boolean embedded = "embedded".equalsIgnoreCase(StringUtils.trimToNull(ad.spec.placement));
            if (embedded && dontShowEmbedded) {
                continue;
            }
            if (embedded && scrollViewGroup != null) {
                // For the drawer, topFirst is set, so a top embedded ad goes in at index 1 of the
                // inner container rather than 0.
                container = addEmbeddedContainer(activity, scrollViewGroup, ad.alignment, isDrawer);
            } else {
                container = ad.alignment != Alignment.TOP ? bottomGroup : topGroup;
            }
            if (container != null) {
                showAd(ad, container, region);
            }
        }
    }

    /**
     * For web page screens, it looks up the account by the intent's URL extra, then by the account
     * id extra, then by the institution's locations value, and returns the first match's name.
     * Other activities, or no match, give null, so the caller falls back to the region name.
     */
    private String findDeepTargetId(MfmActivity activity) {
        String name = null;
        if (activity instanceof WebPageActivity) {
            Settings2.AccountSettings.Entry account = WebHelper.findAccountByUrl(iwsSession, activity.getIntent().getStringExtra(WebPageActivity.urlExtra));
            if (account == null && ViewUtils.getExtra(activity.getIntent(), WebPageActivity.accountIdExtra) != null) {
                account = WebHelper.findAccountByName(iwsSession, ViewUtils.getExtra(activity.getIntent(), WebPageActivity.accountIdExtra));
            }
            if(account == null) {
                account = WebHelper.findAccountByUrl(iwsSession, adSettings.locations);
            }
            if (account != null) {
                name = account.name;
            }
        }
        return name;
    }

    /**
     * Builds one detached container for each embedded ad, keyed by alignment. A spec aligned ALL
     * yields both a TOP and a BOTTOM entry, and a later ad with the same alignment replaces the
     * earlier one in the map. Returns an empty map when ads are off, the activity is null or
     * loading is pending. Each container starts at height 0 from createAdContainer.
     */
    Map<Alignment, View> createEmbeddedAds(MfmActivity activity, String baseRegion) {
        Map<Alignment, View> embedded = new EnumMap<>(Alignment.class);
        FinancialInstitution fi = MfmApp.getInstitution();
        if (fi.settings.adsEnabled && null != activity && !isLoadPending()) {
            MessageSettings allMessages = LangUtils.firstNonNull(targetingData, fi.settings.adConfig);
            // Only the fallback region name is upper-cased; a given baseRegion is used as it is.
            String region = LangUtils.firstNonNull(baseRegion, activity.getRegionName().toUpperCase());
            Collection<AdPlacement> ads = selectAds(allMessages, region);
            for (AdPlacement ad : ads) {
                if ("embedded".equalsIgnoreCase(StringUtils.trimToNull(ad.spec.placement))) {
                    ViewGroup panelContainer = createAdContainer(activity);
                    showAd(ad, panelContainer, region);
                    embedded.put(ad.alignment, panelContainer);
                }
            }
        }
        return embedded;
    }

    /**
     * Returns a new vertical layout holding the top banners, the content and the bottom banners,
     * or contentView itself when neither banner column got a child. Embedded ads placed inside the
     * scroll view do not count toward this. So with only those ads, the original view comes back
     * with the ads already inserted. Settings come from MfmApp's institution rather than the
     * injected session.
     */
    public View wrapWithAds(String baseRegion, ViewGroup contentView) {
        FinancialInstitution fi = MfmApp.getInstitution();
        MfmActivity activity = MfmApp.getCurrentActivity();
        if (fi.settings.adsEnabled && null != activity && !isLoadPending()) {
            MessageSettings screenMessage = LangUtils.firstNonNull(targetingData, fi.settings.adConfig);
                Collection<AdPlacement> ads = selectAds(screenMessage, baseRegion);
                // Embedded ads go into the scroll view's first child, unless that child is a FrameLayout
                View scrollView = ViewUtils.findChildOfType(contentView, ScrollView.class, NestedScrollView.class);
                ViewGroup scrollViewGroup = null;
                if ((scrollView instanceof ViewGroup) && scrollView.getVisibility() == View.VISIBLE) {
                    if (((ViewGroup)scrollView).getChildCount() > 0) {
                        ViewGroup onnerContainer = (ViewGroup)(((ViewGroup) scrollView).getChildAt(0));
                        if (!(onnerContainer instanceof FrameLayout)) {
                            scrollViewGroup = onnerContainer;
                        }
                    }
                }

                boolean dontShowEmbedded = scrollViewGroup == null && null != ViewUtils.findChildOfType(contentView, ListView.class, RecyclerView.class);

                // Ads are gathered in these two columns first, and the columns are attached around
                // the content only if at least one of them gets a child.
                LinearLayout topContainer = new LinearLayout(activity);
                topContainer.setOrientation(LinearLayout.VERTICAL);
                topContainer.setId(R.id.bannerTopmostPanel);
                LinearLayout bottomContainer = new LinearLayout(activity);
                bottomContainer.setOrientation(LinearLayout.VERTICAL);
                bottomContainer.setId(R.id.bannerTopmostPanel);
                for (AdPlacement ad : ads) {
                    boolean embedded = "embedded".equalsIgnoreCase(StringUtils.trimToNull(ad.spec.placement));
                    ViewGroup panelContainer = null;
                    if (embedded && dontShowEmbedded) {
                        continue;
                    }
                    if (embedded && scrollViewGroup != null) {
                        panelContainer = addEmbeddedContainer(activity, scrollViewGroup, ad.alignment, false);
                    } else if (embedded) {
                        // Embedded ads sit next to the content: top ones last in the top container, bottom ones first in the bottom container
                        panelContainer = new FrameLayout(activity);
                        if (ad.alignment == Alignment.TOP) {
                            topContainer.addView(panelContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        } else {
                            bottomContainer.addView(panelContainer, 0, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        }
                    } else {
                        panelContainer = new FrameLayout(activity);
                        // Non-embedded top ads are inserted at index 0, so each later one sits
                        // above the earlier ones. For example, ads A, B and then embedded E give
                        // the top order B, A, E. Bottom ads mirror this, with embedded ones
                        // inserted at index 0 and others appended.
                        if (ad.alignment == Alignment.TOP) {
                            topContainer.addView(panelContainer, 0, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        } else {
                            bottomContainer.addView(panelContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        }
                    }
                    if (panelContainer != null) {
                        showAd(ad, panelContainer, baseRegion);
                    }
                }
                if (topContainer.getChildCount() > 0 || bottomContainer.getChildCount() > 0) {
                    LinearLayout container = new LinearLayout(activity);
                    container.setOrientation(LinearLayout.VERTICAL);
                    if (topContainer.getChildCount() > 0) {
                        container.addView(topContainer, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    }
                    // addView with a width and height gives the child LinearLayout.LayoutParams,
                    // which is why the cast below holds. Height 0 with weight 1 lets the content
                    // fill the space between the banner columns.
                    container.addView(contentView, LinearLayout.LayoutParams.MATCH_PARENT, 0);
                    ((LinearLayout.LayoutParams) contentView.getLayoutParams()).weight = 1f;
                    if (bottomContainer.getChildCount() > 0) {
                        container.addView(bottomContainer, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    }
                    return container;
                }

        }
        return contentView;

    }

    /**
     * Height starts at 0, so the container takes no space until a caller resets it. Its id is one
     * that setContainerCollapsed recognises.
     */
    private static ViewGroup createAdContainer(Context context) {
        FrameLayout topContainer = new FrameLayout(context);
        topContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        topContainer.setId(R.id.bannerTopmostPanel);
        return topContainer;
    }

    /**
     * Inline HTML wins over a URL, and with neither, nothing is shown. The spec's own url is
     * preferred over the placement url, which may be the config's default text. The chosen one is
     * then expanded with the region, the alignment and the parsed height.
     */
    private void showAd(AdPlacement ad, ViewGroup container, String region) {
        if (ad.spec.html != null) {
            showAdInGroup(ad.spec, ad.alignment, null, region, container);
        } else if (ad.url != null) {
            String actualAdUrl = ad.spec.url;
            if (actualAdUrl == null) {
                actualAdUrl = ad.url;
            }
            // A null or unparseable height gives 0, which buildAdUrl replaces with the full
            // display height.
            actualAdUrl = AdUrlBuilder.buildAdUrl(actualAdUrl, region, ad.alignment, parseHeight(ad.spec.height));
            showAdInGroup(ad.spec, ad.alignment, actualAdUrl, region, container);
        }
    }

    /**
     * Keeps the specs that match the current orientation, the screen size limits and the region
     * pattern. It skips a spec with no url, no html and no default text, and skips every spec when
     * the region is blank. The pattern is tried against both the raw region and the normalized
     * region. A spec aligned ALL produces two placements, one TOP and one BOTTOM.
     */
    private static Collection<AdPlacement> selectAds(MessageSettings screenMessage, String region) {
        Collection<AdPlacement> selected = new ArrayList<>();
        String normalizedRegion = TextUtils2.normalize(region);
        for (MessageSettings.AdSpec spec : screenMessage.specs) {
            Orientation orientation = Orientation.getByCaseInsensitiveNameOrAll(spec.orientation);
            if (orientation == Orientation.LANDSCAPE && AppContext.isPortrait() ||
                    orientation == Orientation.PORTRAIT && !AppContext.isPortrait() ||
                    spec.url == null && screenMessage.defaultText == null && spec.html == null) {
                continue;
            }
            DisplayMetrics metrics = AppContext.application.getResources().getDisplayMetrics();
            // Each limit is converted from dp by dpToPx and compared against the whole display
            // size, not the size of any view.
            if ((spec.maxHeight != null && metrics.heightPixels > ViewUtils.dpToPx(spec.maxHeight)) ||
                    (spec.minHeight != null && metrics.heightPixels < ViewUtils.dpToPx(spec.minHeight)) ||
                    (spec.maxWidth != null && metrics.widthPixels > ViewUtils.dpToPx(spec.maxWidth)) ||
                    (spec.minWidth != null && metrics.widthPixels < ViewUtils.dpToPx(spec.minWidth)) ||
                    !StringUtils.isNotBlank(region) ||
                    (!TextUtils2.matches(spec.pattern, region) && !TextUtils2.matches(spec.pattern, normalizedRegion))) {
                continue;
            }
            Alignment alignment = Alignment.getByCaseInsensitiveNameOrAll(spec.alignmentName);
            String alternateText = LangUtils.firstNonNull(spec.url, screenMessage.defaultText);
            if (alignment == Alignment.ALL) {
                selected.add(new AdPlacement(spec, Alignment.TOP, alternateText));
                selected.add(new AdPlacement(spec, Alignment.BOTTOM, alternateText));
            } else {
                selected.add(new AdPlacement(spec, alignment, alternateText));
            }
        }
        return selected;
    }

    /**
     * Always empties the container first, so a suppressed banner leaves it empty rather than
     * stale. A banner is suppressed when its region and alignment were closed as non-persistent,
     * or when this activity state has closed this alignment or ALL. A null screenName falls back
     * to the upper-cased region name.
     */
    private void showAdInGroup(final MessageSettings.AdSpec adSpec, final Alignment alignment,
                               String url, String screenName, ViewGroup container) {
        MfmActivity activity = MfmApp.getCurrentActivity();
        if (screenName == null) {
            screenName = activity.getRegionName().toUpperCase();
        }
        container.removeAllViews();

        if (shownAds.contains(ImmutablePair.of(screenName, alignment))) {
            return;
        }
        Alignment closedAlignment = closedAlignments.get(activity.getActivityState());
        if (closedAlignment == alignment || closedAlignment == Alignment.ALL) {
            return;
        }

        container.addView(createAdBanner(adSpec, screenName, alignment, url));
    }

    /**
     * Inflates the banner layout, configures its WebView, and then loads either the inline HTML or
     * the URL. File access is switched off after the helper call, so these later settings are the
     * ones the WebView ends up with. The close button is wired only for closable specs and hidden
     * otherwise.
     */
    private View createAdBanner(final MessageSettings.AdSpec adSpec, final String screenName, final Alignment alignment, String url) {
        View root = ViewListeners.inflateAndPrepareAttached(R.layout.ad_banner, null);
        final WebView webView = (WebView) root.findViewById(R.id.adBannerWebView);
        WebViewHelper.enableJsAndFileAccess(webView);
        webView.getSettings().setAllowFileAccess(false);
        // These two file URL settings exist only from API 16, hence the guard.
        if (Build.VERSION.SDK_INT >= 16) {
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        // Returning true for move events consumes them, so dragging does not scroll the banner
        // while other touch events still pass through.
        webView.setOnTouchListener((view, motionEvent) -> isMoveEvent(view, motionEvent));
        // Below API 19 the single column layout is used. From 19 on, the page is fitted to the
        // view with the wide viewport and overview mode.
        if (Build.VERSION.SDK_INT < 19) {
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        } else {
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);
        }
        if (adSpec.height != null) {
            // A height that fails to parse sets 0 pixels here.
            webView.getLayoutParams().height = parseHeight(adSpec.height);
        }
        webView.setWebViewClient(new AdWebViewClient());
        if (adSpec.html != null) {
            webView.loadDataWithBaseURL(null, adSpec.html, "text/html", "UTF-8", null);
        } else {
            webView.loadUrl(url);
        }
        webView.setContentDescription(Android.getString(alignment == Alignment.TOP
                ? R.string.descTopAd : R.string.descBottomAd));
        View closeButton = root.findViewById(R.id.adBannerCloseButton);
        if (adSpec.closable) {
            ViewListeners.setOnClickListener(closeButton, () -> onAdClosed(root, alignment, adSpec, screenName));
            closeButton.setContentDescription(Android.getString(alignment == Alignment.TOP
                    ? R.string.descCloseTopAd : R.string.descCloseBottomAd));
        } else {
            closeButton.setVisibility(View.GONE);
        }
        // Does nothing unless the spec sets a positive delay.
        scheduleAutoClose(adSpec, root, screenName, alignment);
        return root;
    }

    private static boolean isMoveEvent(View v, MotionEvent m) {
        return m.getAction() == MotionEvent.ACTION_MOVE;
    }

    /**
     * Collapses the enclosing ad container, then records the closed alignment for the current
     * activity state. A first close stores that alignment, closing the other alignment turns it
     * into ALL, and closing the same one again leaves it unchanged. Non-persistent specs also add
     * the region and alignment to shownAds, so they stay hidden in later activities too.
     */
    private void onAdClosed(View adRoot, Alignment alignment, MessageSettings.AdSpec adSpec, String screenName) {
        setContainerCollapsed(adRoot, false);
        ActivityState activityState = Android.getActivity().getActivityState();
        Alignment currentAlignment = closedAlignments.get(activityState);
        if (currentAlignment == null) {
            closedAlignments.put(activityState, alignment);
        } else if (!currentAlignment.equals(alignment)) {
            closedAlignments.put(activityState, Alignment.ALL);
        }

        if (!adSpec.persistent) {
            shownAds.add(ImmutablePair.of(screenName, alignment));
        }
    }

    /**
     * Ids that mark a view as an ad container for the upward search in setContainerCollapsed.
     * bannerTopmostPanel covers the containers built in code.
     */
    private static final List<Integer> adViewIds = ImmutableList.of(
            R.id.adTopView , R.id.adBottomView, R.id.drawerAdTopView, R.id.drawerAdBottomView, R.id.bannerTopmostPanel);

    /**
     * A top ad goes first in the inner container, or second when topFirst is set, and a bottom ad
     * is appended last. The height is then set to wrap content, undoing the 0 from
     * createAdContainer. Example: with children header and list, a top ad normally lands above the
     * header, but between header and list when topFirst is true.
     */
    private static ViewGroup addEmbeddedContainer(Context context, ViewGroup scrollViewGroup, Alignment alignment, boolean topFirst) {
        ViewGroup embeddedTop = createAdContainer(context);
        if (alignment == Alignment.TOP) {
            scrollViewGroup.addView(embeddedTop, topFirst ? 1 : 0);
        } else {
            scrollViewGroup.addView(embeddedTop);
        }
        // These params come from the parent's addView, so their type follows scrollViewGroup; only
        // the width and height are changed.
        ViewGroup.LayoutParams lp = embeddedTop.getLayoutParams();
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        embeddedTop.setLayoutParams(lp);
        return embeddedTop;
    }

    /**
     * Captures only weak references to the activity and the banner, so a pending timer does not
     * keep them alive. The scheduled task hands the work to activityState.post instead of touching
     * views on the executor thread.
     */
    private void scheduleAutoClose(final MessageSettings.AdSpec adSpec, View root, String screenName, Alignment alignment) {
        if (adSpec.delaySeconds <= 0) {
            return;
        }
        final EnhancedActivity activity = Android.getActivity();
        final ActivityState activityState = activity.getActivityState();
        final Reference<EnhancedActivity> activityWeakReference = new WeakReference<>(activity);
        final Reference<View> viewWeakReference = new WeakReference<>(root);

        MfmApp.scheduledExecutor.schedule(() -> runOnActivity(activityState, viewWeakReference, activityWeakReference, adSpec, screenName, alignment),
                adSpec.delaySeconds, TimeUnit.SECONDS);
    }

    private void runOnActivity(ActivityState activityState, Reference<View> viewWeakReference, Reference<EnhancedActivity> activityWeakReference, MessageSettings.AdSpec adSpec, String screenName, Alignment alignment) {
        activityState.post(() -> fadeOutAndHide(viewWeakReference, activityWeakReference, adSpec, screenName, alignment));
    }

    /**
     * Skips the fade when another activity is now current or the banner view has been collected.
     * After the fade ends, the collapse and the shownAds update are posted to the view;
     * closedAlignments is left untouched here.
     */
    private void fadeOutAndHide(Reference<View> viewWeakReference, Reference<EnhancedActivity> activityWeakReference, final MessageSettings.AdSpec adSpec, final String screenName, final Alignment alignment) {
        EnhancedActivity currentActivity = Android.getActivity();
        View root = viewWeakReference.get();
        if(currentActivity != activityWeakReference.get() || root == null) {
            return;
        }

        Animation animation = AnimationUtils.loadAnimation(currentActivity, R.anim.ad_banner_fade_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                root.post(() -> {
                    setContainerCollapsed(root, false);
                    if (!adSpec.persistent) {
                        shownAds.add(ImmutablePair.of(screenName, alignment));
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        root.startAnimation(animation);
    }

    /**
     * Walks up from the given view to the first view, itself included, whose id is in adViewIds,
     * and casts it to ViewGroup. Collapsing clears its children and sets height 0; expanding sets
     * wrap content without restoring the children. Nothing changes when no such view is found.
     */
    void setContainerCollapsed(View view, boolean expand) {
        ViewGroup adView = null;
        while(view != null) {
            if(adViewIds.contains(view.getId())) {
                adView = (ViewGroup) view;
                break;
            }
            view = ViewUtils.getParentView(view);
        }
        if(adView != null) {
            if(expand) {
                adView.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
            } else {
                ViewUtils.clearChildren(adView);
                adView.getLayoutParams().height = 0;
            }
            adView.requestLayout();
        }
    }

    /**
     * Accepts a dp number such as "50" or a percentage of screen height such as "10%". Null or
     * malformed input is logged at debug level and gives 0. Example: "10%" on a screen 640 dp tall
     * gives 64 dp, which is then converted to pixels.
     */
    private static int parseHeight(String height) {
        try {
            float dips = height.endsWith("%") ? parsePercentHeight(height) : Float.parseFloat(height);
            return ViewUtils.dpToPx(dips);
        } catch (Throwable error) {
            logger.debug(error);
            return 0;
        }
    }

    /**
     * Strips the trailing percent sign and scales the display height in dp. For example, 1280
     * pixels at density 2 is 640 dp, so "25%" gives 160.
     */
    private static float parsePercentHeight(String height) {
        try {
            height = height.substring(0, height.length() - 1);
            DisplayMetrics metrics = Android.resources.getDisplayMetrics();
            float totalDips = metrics.heightPixels / metrics.density;   //todo: use exact height instead?
            return totalDips * Float.parseFloat(height) / 100;

        } catch (Throwable error) {
            logger.debug(error);
            return 0;
        }
    }
}
