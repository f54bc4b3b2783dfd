/*
 * Routes menu taps and web page requests to Android activities, holding the logic shared by
 * providers that supply their own items and per-screen feature settings. handleTap either asks the
 * user to confirm an exit or passes the item's target to the injected deep link manager.
 * handleWebPage and openWebMenu build a map of web page extras and hand it to openWebPage.
 * openWebPage then opens an external browser, launches an "intent:" URI, or starts WebPageActivity
 * through launchActivity. activityClass is this provider's root screen, which navigateTo and
 * launchActivity keep under the target in the back stack.
 */
package com.cylavel.mfm.menu;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.webkit.URLUtil;

import com.cylavel.common.android.AppContext;
import com.cylavel.common.android.Analytics2;
import com.cylavel.common.android.Android;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.common.android.context.ContextFactory;
import com.cylavel.common.lang.Log2;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.common.lang.TextUtils2;
import com.cylavel.mfm.InternalFeature;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.RootActivity;
import com.cylavel.mfm.WebHelper;
import com.cylavel.mfm.analytics.AnalyticsFacade;
import com.cylavel.mfm.deep_linking.DeepLinkAction;
import com.cylavel.mfm.deep_linking.DeepLinkManager;
import com.cylavel.mfm.deep_linking.DeepLinkTarget;
import com.cylavel.mfm.iws.Settings2;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.user_settings.json.FeatureSettings;
import com.cylavel.mfm.user_settings.json.MenuItem;
import com.cylavel.mfm.web.WebPageActivity;
import com.cylavel.ofxclmobile.R;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.inject.Inject;

/**
 * Base menu provider.
 */
public abstract class AbstractMenuProvider implements MenuProvider {
    private static final Log2 LOG = Log2.LogFactory.create();

    /**
     * Root screen of this provider; navigation starts or restores it beneath any other target.
     */
    final public Class<? extends MfmActivity> activityClass;

    /**
     * Set by field injection, so it must be injected before handleTap receives any item that is
     * not an exit.
     */
    @Inject
    private DeepLinkManager deepLinkHandler;

    AbstractMenuProvider(Class<? extends MfmActivity> activityClass) {
        this.activityClass = activityClass;
    }

    @Override
    public void handleTap(MenuItem item) {
        // The log entry combines the item's toString with the current time.
        Analytics2.addLog(item + " at " + new Date());
        // Exit items never reach the deep link manager: they open a confirm dialog whose runnable
        // logs out and restarts the app.
        if (item.itemType == MenuItem.ItemType.Exit) {
            MfmApp.showConfirmDialog(Android.getString(R.string.msgExit), null, new Runnable() {
                @Override
                public void run() {
                    RootActivity.logoutRestartingApp();
                }
            }, null);
        } else {
            deepLinkHandler.handleUserLink(item.target);
        }
    }

    public void openFeature(InternalFeature feature) {
        final String name = feature.name();
        // Feature names are compared exactly against the enum constant name. Only the first match
        // is tapped, and nothing happens when no item matches.
        for (MenuItem item : getItems()) {
            if (item.featureName != null && item.featureName.equals(name)) {
                handleTap(item);
                break;
            }
        }
    }


    abstract public FeatureSettings getSettings(String screenId);

    /**
     * True only when settings exist for the item id and carry web app settings; LoginMenuProvider
     * uses this to allow web items.
     */
    boolean hasWebSettings(MenuItem item) {
        final FeatureSettings settings = getSettings(item.id);
        return settings != null && settings.webAppSettings != null;
    }

    public void navigateTo(Class<? extends Activity> target) {
        // For a target other than the root, the root is started first and the target second, so
        // the root ends up directly beneath the target. When the target is the root, it is started
        // only once.
        if (target != activityClass)
            ActivityNavigator.create().addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP).start(activityClass);
        ActivityNavigator.create().addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP).start(target);
    }

    @Override
    public void launchActivity(Class<? extends Activity> targetClass, Intent intent) {
        // Copies the caller's intent and retargets it at targetClass, so its extras travel to the
        // new screen.
        final ActivityNavigator nav = ActivityNavigator.forIntent(intent).toIntent(targetClass);
        final DeepLinkTarget deepLinkTarget = (DeepLinkTarget) ViewUtils.getExtra(intent, DeepLinkManager.deepLinkExtraKey);
        // A deep link with ACTION_OPEN launches as is, without re-establishing the root or adding
        // flags.
        if (deepLinkTarget != null && deepLinkTarget.action == DeepLinkAction.ACTION_OPEN)
            nav.go();
        else {
            final Class<? extends MfmActivity> rootClass = activityClass;
            // The root is re-established first unless the target is the root itself, or
            // ContextFactory reports it in the chain of RootActivity and the root.
            if ((rootClass != targetClass) && !ContextFactory.isActivityInChain(RootActivity.class, rootClass, targetClass)) {
                ActivityNavigator.create().addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).replace(rootClass);
            }
            nav.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).go();
        }
    }

    @Override
    public boolean handleWebPage(@Nonnull Settings2.AccountSettings.Entry details, String title, Map<String, String> postParams, Intent originatingIntent) {
        // When settings with web app settings exist for the entry name, they replace the entry's
        // own url, titles and browser flag.
        final FeatureSettings featureSettings = getSettings(details.name);
        final Map<String, Object> params = new HashMap<String, Object>();
        params.put(WebPageActivity.sourceExtra, title);
        params.put(WebPageActivity.paramsExtra, postParams);
        final boolean openInBrowser;
        if (featureSettings == null || featureSettings.webAppSettings == null) {
            params.put(
                    WebPageActivity.urlExtra,
                    details.url
                            .replace("{SMSENROLLURL}", MfmApp.getUserSettings().smsEnrollUrl)
                    .replace("{LOCATIONS}", MfmApp.getInstitution().locations)
            );
            params.put(WebPageActivity.titleExtra, details.screenTitle);
            params.put(WebPageActivity.loanOffersExtra, details.inheritPageTitle);
            // A null openInBrowser counts as false.
            openInBrowser = Boolean.TRUE.equals(details.openInBrowser);
        } else {
            params.put(WebPageActivity.accountIdExtra, featureSettings.id);
            params.put(WebPageActivity.urlExtra, featureSettings.webAppSettings.url);
            params.put(WebPageActivity.titleExtra, featureSettings.webAppSettings.screenTitle);
            params.put(WebPageActivity.loanOffersExtra, featureSettings.webAppSettings.inheritPageTitle);
            openInBrowser = Boolean.TRUE.equals(featureSettings.webAppSettings.openInBrowser);
        }
        return openWebPage(params, openInBrowser, originatingIntent);
    }

    @Override
    public boolean openWebMenu(String accountId, Intent originatingIntent) {
        final FeatureSettings settings = getSettings(accountId);
        if (settings == null || settings.webAppSettings == null) {
            return false;
        }
        // altUrl is tried only when the primary url is null or fails to open.
        boolean openSuccess = openUrl(settings.webAppSettings.url, settings, originatingIntent) || openUrl(settings.webAppSettings.altUrl, settings, originatingIntent);
        if (!openSuccess) {
            LOG.error("Cannot process web menu tap.");
        }
        return openSuccess;
    }

    /**
     * Returns false for a null url. Otherwise an account entry matching the url overrides the web
     * app settings field by field, and null or empty entry values fall back to the settings.
     */
    private boolean openUrl(String url, @Nonnull FeatureSettings settings, Intent originatingIntent){
        if (url == null) {
            return false;
        }
        final Settings2.AccountSettings.Entry details = WebHelper.findAccountByUrl(MfmApp.getUserSettings(), url);
        final Map<String, Object> params = new HashMap<String, Object>();
        params.put(WebPageActivity.urlExtra, url);
        params.put(WebPageActivity.accountIdExtra, settings.id);
        final boolean openInBrowser;
        if (details == null) {
            openInBrowser = Boolean.TRUE.equals(settings.webAppSettings.openInBrowser);
            params.put(WebPageActivity.titleExtra, settings.webAppSettings.screenTitle);
            params.put(WebPageActivity.loanOffersExtra, settings.webAppSettings.inheritPageTitle);
        } else {
            // Example: entry openInBrowser null and settings true gives true; entry false and
            // settings true gives false.
            openInBrowser = Boolean.TRUE.equals(
                    LangUtils.firstNonNull(
                            details.openInBrowser,
                            Boolean.valueOf(settings.webAppSettings.openInBrowser)
                    )
            );
            // Because the check is for empty rather than null, an empty entry title also falls
            // back to the settings title.
            params.put(
                    WebPageActivity.titleExtra,
                    TextUtils2.firstNonEmpty(
                            (CharSequence) details.screenTitle,
                            (CharSequence) settings.webAppSettings.screenTitle
                    )
            );
            params.put(
                    WebPageActivity.loanOffersExtra,
                    LangUtils.firstNonNull(
                            details.inheritPageTitle,
                            Boolean.valueOf(settings.webAppSettings.inheritPageTitle)
                    )
            );
        }
        return openWebPage(params, openInBrowser, originatingIntent);
    }

    /**
     * A screen is tracked only when an account entry matches the url.
     */
    private static void recordAnalytics(String url){
        final Settings2.AccountSettings.Entry details = WebHelper.findAccountByUrl(MfmApp.getUserSettings(), url);
        if (details != null) {
            AnalyticsFacade.trackScreen(details.name);
        }
    }

    /**
     * Returns false when the url is missing or an intent URI fails to launch; the other two paths
     * return true.
     */
    private boolean openWebPage(Map<String, ?> params, boolean openInBrowser, Intent originatingIntent){
        final String url = (String) params.get(WebPageActivity.urlExtra);
        if (url == null) {
            return false;
        }
        if (openInBrowser && URLUtil.isNetworkUrl(url)) {
            AppContext.application.startActivity(ViewUtils.createUrlIntent(url).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            recordAnalytics(url);
            return true;
        } else if(!url.startsWith("intent:")){
            final Intent intent;
            if (originatingIntent != null) {
                // Copying the originating intent keeps its extras, including any deep link target
                // that launchActivity checks; the web params are then written over them.
                intent = new Intent(originatingIntent);
            } else {
                intent = new Intent();
            }
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                ViewUtils.putExtra2(intent, entry.getKey(), entry.getValue());
            }
            launchActivity(WebPageActivity.class, intent);
            return true;
        } else {
            return tryLaunchIntentUri(url);
        }
    }

    /**
     * Without an explicit component, the activity is resolved through the package manager and
     * paired with the intent's package. Any exception on the way, such as a failed resolve, is
     * logged and gives false.
     */
    private static boolean tryLaunchIntentUri(String url) {
        try {
            Intent intent = Intent.parseUri(url, 0);
            if (intent.getComponent() == null) {
                intent.setComponent(new ComponentName(intent.getPackage(), AppContext.application.getPackageManager().resolveActivity(intent, 0).activityInfo.name));
            }
            AppContext.application.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            recordAnalytics(url);
            return true;
        } catch (Exception e) {
            LOG.error(e);
            return false;
        }
    }
}
