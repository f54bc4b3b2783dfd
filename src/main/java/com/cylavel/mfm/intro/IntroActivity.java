/*
 * Shows a web-based intro without navigation and decides whether it is still due. A page URL
 * ending in done or skip records the intro as seen through updateAccountMenuItem and then calls
 * RootActivity.logoutQuietly, while other numbered pages are tracked as analytics screens. The
 * seen state is kept per process for the demo version and in the institution's introShown value
 * otherwise.
 */
package com.cylavel.mfm.intro;

import android.text.TextUtils;
import android.webkit.WebView;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.webkit.ListenerWebViewClient;
import com.cylavel.common.android.webkit.PageListener;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.RootActivity;
import com.cylavel.mfm.ServiceLocator;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.analytics.AnalyticsFacade;
import com.cylavel.mfm.check_for_update.AppUpdateChecker;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.web.UrlSchemeWebViewClient;
import com.cylavel.ofxclmobile.R;

import java.util.regex.Matcher;

import roboguice.inject.InjectView;

public class IntroActivity extends MfmActivity {

    private static final String DEMO_VERSION = "demo";
    private static final String introUrl = Android.getString(R.string.introUrl);
    private static final String introVersion = Android.getString(R.string.introVersion);

    private static boolean introShown = false;

    public IntroActivity() {
        super(UiRegions.introRegion, new ActivityOptions().withoutNavigation());
    }

    @InjectView(R.id.IntroActivityWebView)
    private WebView webView;

    @Override
    protected void handleBackPressedDefault() {
        // Back steps through the intro's page history before leaving through logoutQuietly.
        if (webView.canGoBack()) {
            webView.goBack();
        }
        else {
            RootActivity.logoutQuietly();
        }
    }

    @Override
    protected void updateStateOwner() {
        setContentView(R.layout.intro_activity);
        setTitle(R.string.titleIntro);
        ListenerWebViewClient webViewClient = new UrlSchemeWebViewClient();
        webViewClient.addListenerFirst(new PageListener() {
            @Override
            public boolean shouldOverrideUrl(WebView view, String url, ListenerWebViewClient webViewClient) {
                // Returning true keeps the WebView from loading the done or skip URL; other URLs
                // return false and load normally.
                if (url.endsWith("done") || url.endsWith("skip")) {
                    updateAccountMenuItem();
                    RootActivity.logoutQuietly();
                    return true;
                }
                logState(url);
                return false;
            }
        });
        webView.setWebViewClient(webViewClient);
        webView.loadUrl(introUrl);
        AppUpdateChecker.showUpdatePrompt(MfmApp.getUserSettings(), MfmApp.getInstitution());
    }

    /**
     * Whether the intro should be shown: in the demo version once per process,
     * otherwise until the current intro version has been seen.
     */
    public static boolean goBack() {
        // With no configured URL the intro is never due.
        if (TextUtils.isEmpty(introUrl)) {
            return false;
        }
        if (introVersion.equalsIgnoreCase(DEMO_VERSION)) {
            return !introShown;
        }
        // Exact, case-sensitive comparison with the value stored by updateAccountMenuItem, so a
        // changed introVersion resource makes the intro due again.
        return !introVersion.equals(MfmApp.getInstitution().introShown);
    }

    public static void updateAccountMenuItem() {
        introShown = true;
        MfmApp.getInstitution().introShown = introVersion;
        ServiceLocator.cacheLifecycleService.start();
    }

    private static void logState(String url) {
        // (\d)+ keeps only its last repetition, so for .../page12.html group(1) is 2 and the
        // tracked screen is the intro region name plus 2; URLs without such a file name are not
        // tracked.
        Matcher matcher = LangUtils.compilePattern("/[a-zA-Z_]+(\\d)+\\.[hH][tT][mM][lL]?").matcher(url);
        if (matcher.find()) {
            AnalyticsFacade.trackScreen(UiRegions.introRegion.name + matcher.group(1));
        }
    }
}
