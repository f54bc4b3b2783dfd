/*
 * Page listener that applies account URL rules: the URL is tested against each rule's regular
 * expression, the actions of all matching rules are collected in rule order, and they run later on
 * the main thread through handleUrl. An action is either a go link passed to DeepLinkManager, an
 * open_app request naming a package, or a keyword acting on the host fragment or its activity;
 * unknown keywords do nothing.
 */
package com.cylavel.mfm.web;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.webkit.ListenerWebViewClient;
import com.cylavel.common.android.webkit.PageListener;
import com.cylavel.common.lang.CollectionHelper;
import com.cylavel.common.lang.Log2;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.common.lang.ParsedUrl;
import com.cylavel.mfm.deep_linking.DeepLinkManager;
import com.cylavel.mfm.iws.Settings2;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import com.cylavel.ofxclmobile.R;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nullable;

class WebAppUrlHandler extends PageListener {

    private static final Log2 logger = Log2.LogFactory.create();

    /**
     * Request code passed with the contact picker intent, taken from LangUtils.nextId rather than
     * a literal.
     */
    static final int requestContactsCode = LangUtils.nextId();

    /**
     * matches() is applied to the whole action, so only strings like go?screen=loans, with
     * letters, digits, _, =, & and % after go?, qualify, and the action is passed on unchanged.
     */
    private static final Pattern goLinkPattern = Pattern.compile("go\\?([a-zA-Z0-9_=&%]+)");

    /**
     * Group 1 is the package: open_app?android_package=a.b.c launches a.b.c with no extras map.
     */
    private static final Pattern openAppPattern = Pattern.compile("open_app\\?android_package=([a-zA-Z0-9_.]+)");

    /**
     * Null or empty means the listener never claims a URL.
     */
    @Nullable
    private final List<Settings2.AccountSettings.Entry.UrlRule> offers;

    private final WebPageFragment host;

    WebAppUrlHandler(@Nullable List<Settings2.AccountSettings.Entry.UrlRule> offers, WebPageFragment host) {
        this.offers = offers;
        this.host = host;
    }

    @Override
    public boolean shouldOverrideUrl(final WebView view, final String url, ListenerWebViewClient client) {
        if (CollectionHelper.isEmptyOrNull(offers)) {
            return false;
        }

        // Collect the actions of every rule whose pattern matches the URL
        boolean handled = false;
        final List<String> urls = new LinkedList<String>();
        for (Settings2.AccountSettings.Entry.UrlRule offer : offers) {
            if (matches2(url, offer.pattern)) {
                // A matching rule with no actions still marks the URL handled, so it is claimed
                // but nothing runs; an action listed by two matching rules runs twice.
                handled = true;
                urls.addAll(offer.actions);
            }
        }

        if (!urls.isEmpty()) {
            // Actions touch activities and fragments, and this method is also reached from request
            // interception on WebView's background thread, so they are handed to the main thread
            // and may run after the method has returned.
            ViewUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    for (String action : urls) {
                        handleUrl(url, action);
                    }
                }
            });
        }

        return handled;
    }

    /**
     * callingUrl is the URL that matched, used by the external, new_browser and open_pdf actions;
     * action is one entry from a rule.
     */
    private void handleUrl(String callingUrl, String action) {
        if (goLinkPattern.matcher(action).matches()) {
            Android.injector.getInstance(DeepLinkManager.class).handleUserLink(action);
            return;
        }

        Matcher matcher = openAppPattern.matcher(action);
        if (matcher.matches()) {
            CurrencyFormatUtils.launchAppPackage(matcher.group(1), (Map) null);
            return;
        }

        switch (action) {
            case "close": {
                // getActivity is null once the fragment is detached, in which case close does
                // nothing.
                Activity activity = host.getActivity();
                if (activity != null) {
                    activity.finish();
                }
                break;
            }
            case "external":
            case "new_browser": {
                Intent intent = new ParsedUrl(callingUrl).toIntent();
                // Started only if some app can handle it, so a URL with no handler is dropped
                // silently.
                if (ViewUtils.canHandleIntent(intent)) {
                    host.startActivity(intent);
                }
                break;
            }
            case "choose_contact":
                // Without READ_CONTACTS the picker is not opened and a message naming the
                // permission is shown instead.
                if (ViewUtils.hasPermission(android.Manifest.permission.READ_CONTACTS)) {
                    host.startActivityForResult(ViewUtils.pickContactIntent, requestContactsCode);
                } else {
                    host.showMessageWithArgs(8, null, R.string.labelLoanAccount, new String[]{android.Manifest.permission.READ_CONTACTS});
                }
                break;
            // Both drawer actions cast the activity to MfmActivity, so they need the host to sit
            // in one.
            case "show_swipe_menu_button":
                ((MfmActivity) host.getActivity()).setDrawerVisible(true);
                break;
            case "show_back_button":
                ((MfmActivity) host.getActivity()).setDrawerVisible(false);
                break;
            case "open_pdf":
                String title = ViewUtils.getExtra(host.getActivity().getIntent(), WebPageActivity.titleExtra);
                UrlSchemeWebViewClient.openPdf(callingUrl, title);
                break;
        }
    }

    private static boolean matches2(CharSequence url, String urlRegex) {
        try {
            return LangUtils.compilePattern(urlRegex).matcher(url).find();
        } catch (Exception ex) {
            logger.error(ex);
            return false;
        }
    }

}
