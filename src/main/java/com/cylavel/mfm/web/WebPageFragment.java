/*
 * Hosts a WebView that shows a configured web app page. The URL comes from the fragment arguments,
 * the web app entry or a route matched by source. setUpWebView installs the view and chrome
 * clients, page scripts, geolocation, file chooser and download handling. loadUrlWithParams places
 * the configured params in headers, the query or the body, then either loads them straight into
 * the WebView or fetches them through WebPageLoadTask. Permission prompts pass request codes and
 * payloads that come back in onRequestHandled and onDataEvent, and onLoadData switches the
 * content, loading and error views from the state of loadTask.
 */
package com.cylavel.mfm.web;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.util.Pair;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.common.collect.ImmutableSet;
import com.cylavel.common.android.Android;
import com.cylavel.common.android.VoidTask;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.webkit.FileChooserWebChromeClient;
import com.cylavel.common.android.webkit.ListenerWebViewClient;
import com.cylavel.common.android.webkit.WebViewHelper;
import com.cylavel.common.lang.Log2;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.common.lang.http.HttpMethod;
import com.cylavel.common.lang.http.HttpRequest;
import com.cylavel.common.lang.http.HttpResponse;
import com.cylavel.common.lang.http.NoConnectionException;
import com.cylavel.common.system.RecordManaged;
import com.cylavel.mfm.KeepAppProcessAliveService;
import com.cylavel.mfm.WebLinkHelper;
import com.cylavel.mfm.location.LocationTracker;
import com.cylavel.mfm.dialog.LocationSettingsDialog;
import com.cylavel.mfm.iws.Settings2.AccountSettings;
import com.cylavel.mfm.ui.MfmProgressBar;
import com.cylavel.mfm.ui.RegionFragment;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import com.cylavel.ofxclmobile.R;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.client.utils.URIBuilder;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;
import javax.inject.Inject;

import okhttp3.Cookie;

import org.json.JSONObject;

import roboguice.inject.InjectView;

public class WebPageFragment extends RegionFragment {
    private static final Log2 logger = Log2.LogFactory.create();

    /**
     * Argument keys come from LangUtils.uniqueKey() rather than literals, so newInstance and
     * onViewReady must read the same static fields.
     */
    public static final String URL_ARG_KEY = LangUtils.uniqueKey();
    private static final String WEB_APP_ARG_KEY = LangUtils.uniqueKey();

    /**
     * Request codes tell the permission and data-event flows apart in onDataEvent and
     * onRequestHandled; this one is package-visible so other classes can raise the contact-pick
     * event.
     */
    static final int REQUEST_PICK_CONTACT = 8;
    private static final int REQUEST_STORAGE_PERMISSION = 9;
    private static final int REQUEST_CAMERA_PERMISSION = 10;
    private static final int REQUEST_LOCATION_PERMISSION = 11;

    @InjectView(R.id.webView)
    public WebView webView;

    @Inject
    private WebPageLifecycle loader;

    @InjectView(R.id.contentWrapper)
    private View contentWrapper;

    @InjectView(R.id.progressBar)
    private MfmProgressBar progressBar;

    @InjectView(R.id.initialLoadingProgressBarWrapper)
    private View initialLoadingWrapper;

    @InjectView(R.id.errorWrapper)
    private View errorWrapper;

    @InjectView(R.id.errorLabel)
    private TextView errorLabel;

    @InjectView(R.id.errorDescriptionLabel)
    private TextView errorDescriptionLabel;

    @InjectView(R.id.tryAgainButton)
    private View tryAgainButton;

    /**
     * Filled from the arguments in onViewReady and null when no entry was passed, so every later
     * use checks it for null first.
     */
    private AccountSettings.Entry webApp;
    /**
     * Created in setUpWebView; onActivityResult and onRequestHandled use it, so they rely on
     * onViewReady having run.
     */
    private FileChooserWebChromeClient chromeClient;

    /**
     * Stays null unless startLoadTask ran, so direct WebView loads leave it null and onLoadData
     * then shows the content.
     */
    @RecordManaged
    private VoidTask loadTask;

    public static WebPageFragment newInstance(String url,
                                              @Nullable AccountSettings.Entry webApp,
                                              boolean loanOffersTab,
                                              @Nullable String source,
                                              @Nullable Map<String, String> params) {
        Bundle args = new Bundle();
        args.putString(URL_ARG_KEY, url);
        ViewUtils.putBundleExtra(args, WEB_APP_ARG_KEY, webApp);
        args.putBoolean(WebPageActivity.loanOffersExtra, loanOffersTab);
        args.putString(WebPageActivity.sourceExtra, source);
        // The map is copied into a HashMap so a Serializable value goes into the bundle.
        args.putSerializable(WebPageActivity.paramsExtra, params == null ? null : new HashMap<>(params));
        WebPageFragment f = new WebPageFragment();
        f.setArguments(args);
        return f;
    }

    public WebPageFragment() {
        super(R.layout.web_page_fragment);
    }

    @Override
    protected void onViewReady(View v) {
        final Bundle args = getArguments();
        String url = ViewUtils.getBundleExtra(args, URL_ARG_KEY);

        webApp = ViewUtils.getBundleExtra(args, WEB_APP_ARG_KEY);

        // An explicit URL argument wins; the entry's own url is only the fallback.
        if (url == null && webApp != null) {
            url = webApp.url;
        }

        String source = ViewUtils.getBundleExtra(args, WebPageActivity.sourceExtra);

        // A route matching the source takes precedence over the plain url
        if (webApp != null && webApp.routes != null && source != null) {
            // The first route whose name equals the source, ignoring case, wins; for example
            // source "offers" selects a route named "Offers" over the plain url.
            for (AccountSettings.Entry.Routes.Route route : webApp.routes.entries) {
                if (source.equalsIgnoreCase(route.name)) {
                    url = route.url;
                    break;
                }
            }
        }

        // Final copy so the lambda below can capture it.
        final String pageUrl = url;

        // Clients and injected scripts are installed before any load, so the first page already
        // gets them.
        setUpWebView();

        ViewListeners.setOnClickListener(tryAgainButton, this::retryLoad);

        // With no URL the error is only logged and the WebView stays empty.
        if (pageUrl == null) {
            logger.error("Neither url not webapp is set for the web page.");
        } else if (loadTask == null) {
            loader.runIfIdle(() -> loadUrlFromArguments(pageUrl, args));
        }
    }

    /**
     * Reachable only from the try-again button, which onLoadData shows only when loadTask holds an
     * error, so loadTask is non-null here; invalidate clears the old result before the rerun.
     */
    private void retryLoad() {
        loadTask.invalidate();
        loadTask.executeAndGet();
    }

    private void loadUrlFromArguments(String url, Bundle args) {
        // newInstance stored these params as a Serializable HashMap, hence the unchecked cast back
        // to a map.
        @SuppressWarnings("unchecked") Map<String, String> params = (Map<String, String>) ViewUtils.getBundleExtra(args, WebPageActivity.paramsExtra);
        loadUrlWithParams(url, params);
    }

    @Override
    protected void onLoadData() {
        // Three states: pending shows only the loading wrapper, an error shows only the error
        // wrapper, and otherwise the content shows, including when no task exists.
        boolean initialLoading = loadTask != null && loadTask.hasPending();
        boolean hasError = loadTask != null && loadTask.getError() != null;

        ViewUtils.setVisible(contentWrapper, !initialLoading && !hasError);
        ViewUtils.setVisible(initialLoadingWrapper, initialLoading);
        ViewUtils.setVisible(errorWrapper, hasError);

        if (hasError) {
            // A NoConnectionException picks the no-internet title and description; any other error
            // gets the common pair.
            errorLabel.setText(Android.getText(loadTask.getError() instanceof NoConnectionException ? R.string.webViewNoInternetError : R.string.webViewCommonError));
            errorDescriptionLabel.setText(Android.getText(loadTask.getError() instanceof NoConnectionException ? R.string.webViewNoInternetErrorDescription : R.string.webViewCommonErrorDescription));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On cancel the literal "null" is passed, so the page receives contactPicked(null); on
        // success it receives a JSON object literal such as contactPicked({"phone":"..."}).
        if (requestCode == WebAppUrlHandler.requestContactsCode) {
            String contactData = "null";
            if (resultCode == Activity.RESULT_OK) {
                contactData = readContactData(data.getData()).toString();
            }
            webView.loadUrl(String.format("javascript:contactPicked(%s)", contactData));
        } else if (requestCode == FileChooserWebChromeClient.requestCode) {
            // Stops the keep-alive service that onBeforeLaunch started before the chooser opened.
            KeepAppProcessAliveService.stop(getMfmApplication());
            chromeClient.onActivityResult(data, resultCode == Activity.RESULT_OK, getActivity());
        }
    }

    @Override
    protected void onDataEvent(int requestCode, @Nullable Object data) {
        // The contact event launches the picker with WebAppUrlHandler.requestContactsCode, which
        // onActivityResult matches on return.
        if (requestCode == REQUEST_PICK_CONTACT) {
            startActivityForResult(ViewUtils.pickContactIntent, WebAppUrlHandler.requestContactsCode);
        } else if (requestCode == REQUEST_STORAGE_PERMISSION) {
            // The payload is the DownloadInfo that the download listener queued while storage
            // permission was missing.
            downloadFile((DownloadInfo) data);
        }
    }

    @Override
    protected void onRequestHandled(int requestCode,
                                    @Nullable Object data,
                                    String[] permissions,
                                    List<String> notifiedPermissionGroups) {
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            // The payload is the accept-type set handed over by onFileOnlyChooser.
            @SuppressWarnings("unchecked") Set<String> acceptTypes = (Set<String>) data;
            chromeClient.startChooserIntent(acceptTypes);
        } else if (requestCode == REQUEST_LOCATION_PERMISSION) {
            // The settings dialog opens only if permission was granted, but the page callback is
            // answered either way with the granted state and retain set to true.
            if (ViewUtils.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
                showLocationServicesDialog();
            }
            GeolocationPermissionRequest g = (GeolocationPermissionRequest) data;
            g.second.invoke(g.first, ViewUtils.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION), true);
        }
    }

    private void showLocationServicesDialog() {
        // Prompts only when device location services are off.
        if (!LocationTracker.isLocationEnabled()) {
            new LocationSettingsDialog(getActivity()).show();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super.onDestroyView so the base class finishes first.
        WebViewHelper.destroyWebView(webView);
    }

    /**
     * Returns true only when it handled the back press. A blank behavior defaults to "quit_web",
     * which never equals "web_pages", so the caller gets false and leaves the page.
     */
    public boolean goBackIfPossible() {
        String backBehavior = webApp != null ? webApp.backBehavior : null;

        if (StringUtils.isBlank(backBehavior)) {
            backBehavior = "quit_web";
        }

        if (backBehavior.equalsIgnoreCase("web_pages") && webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        return false;
    }

    private void setUpWebView() {
        // The view client receives the entry's scripts and this fragment; with no entry it gets
        // null scripts.
        final LoanOfferWebViewClient loanOfferWebViewClient = new LoanOfferWebViewClient(webApp == null ? null : webApp.scripts, this);
        loanOfferWebViewClient.setSecure(webApp != null && webApp.secure);
        webView.setWebViewClient(loanOfferWebViewClient);

        webView.getSettings().setGeolocationEnabled(true);
        WebViewHelper.enableStorage(webView);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setAppCachePath(getActivity().getCacheDir().getPath());
        // Clears stored origin grants, so every page setup asks for geolocation again through the
        // prompt below.
        GeolocationPermissions.getInstance().clearAll();
        chromeClient = new FileChooserWebChromeClient(Android.getString(R.string.sharedFileProviderAuthority)) {

            @Override
            protected void onBeforeLaunch() {
                // Keeps the process alive while the external chooser is open; onActivityResult
                // stops it.
                KeepAppProcessAliveService.start(getMfmApplication());
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Without fine-location permission the origin and callback ride along with the
                // permission message and are answered in onRequestHandled; with permission the
                // origin is granted at once and retained.
                if (!ViewUtils.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    showMessageWithOptions(REQUEST_LOCATION_PERMISSION,
                            new GeolocationPermissionRequest(origin, callback),
                            R.string.permissionLocationShortMessage,
                            true,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION});
                } else {
                    showLocationServicesDialog();
                    callback.invoke(origin, true, true);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The page title replaces the activity title only for the loan-offers tab and only
                // while attached to an activity.
                if (getArguments() != null && getArguments().getBoolean(WebPageActivity.loanOffersExtra, false)
                        && activity != null) {
                    activity.setTitle(title);
                }
            }

            @Override
            public void onFileOnlyChooser(Set<String> acceptTypes) {
                // A file-only chooser first asks for camera permission; onRequestHandled then
                // opens the chooser with these accept types.
                showMessageWithArgs(REQUEST_CAMERA_PERMISSION,
                        acceptTypes,
                        R.string.permissionCameraShortMessage,
                        new String[]{Manifest.permission.CAMERA});
            }
        };
        // Binds the progress bar to page-load progress from both clients.
        WebLinkHelper.bindWebView(progressBar, loanOfferWebViewClient, chromeClient);
        webView.setWebChromeClient(chromeClient);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        // A missing or false showZoomControls enables pinch zoom with the on-screen buttons
        // hidden; only an explicit true leaves the WebView's zoom defaults untouched.
        if (webApp == null || webApp.showZoomControls == null || Boolean.FALSE.equals(webApp.showZoomControls)) {
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);
        }

        webView.setBackgroundColor(Color.TRANSPARENT);

        // Configured page scripts are registered before the error-handler script below.
        injectPageScripts(loanOfferWebViewClient);
        WebViewHelper.applyFileInputApi19Hack(webView,
                loanOfferWebViewClient,
                chromeClient);
        // The error-handler script is installed only on API level 17 and up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            WebViewHelper.injectScripts(webView,
                    loanOfferWebViewClient,
                    chromeClient,
                    ERROR_HANDLER_SCRIPT,
                    null,
                    null);
        }


        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads whose MIME type is not on the allow list are dropped without any
                // message.
                if (!DownloadInfo.isDownloadable(mimetype)) {
                    return;
                }
                DownloadInfo downloadInfo = new DownloadInfo(url, contentDisposition, mimetype);
                // Downloads start at once when storage permission is held; otherwise the
                // DownloadInfo travels with the permission message and returns through
                // onDataEvent.
                if (ViewUtils.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    downloadFile(downloadInfo);
                } else {
                    showMessageWithArgs(REQUEST_STORAGE_PERMISSION,
                            downloadInfo,
                            R.string.permissionStorageShortMessage,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
                }
            }
        });
    }

    /**
     * Each script rule whose condition passes adds its "javascript:" actions, keyed by URL
     * pattern, and each entry is wrapped in a regex test on location.href. For example, pattern
     * "loan/\d+" with action "javascript:foo()" becomes "if
     * (/loan/\d+/.test(location.href)){foo()}".
     */
    private void injectPageScripts(ListenerWebViewClient viewClient) {
        List<AccountSettings.Entry.UrlRule> scripts = webApp == null ? null : webApp.scripts;

        if (scripts == null) {
            return;
        }

        Map<String, Object> injectParams = new HashMap<>();
        // Conditions are evaluated against these params, currently only the device API level.
        injectParams.put("apiLevel", Build.VERSION.SDK_INT);
        Map<String, String> injectors = new LinkedHashMap<>();

        for (AccountSettings.Entry.UrlRule script : scripts) {
            // A blank condition always passes; otherwise the evaluated result must equal "true",
            // ignoring case.
            if (StringUtils.isNotBlank(script.condition) &&
                    !"true".equalsIgnoreCase(CurrencyFormatUtils.toJsonString(injectParams, script.condition))) {
                continue;
            }

            for (String value : script.actions) {
                value = StringUtils.stripToNull(value);
                if (value != null && value.startsWith("javascript:")) {
                    // The map is keyed by pattern, so a later action with the same pattern, even
                    // one from the same rule, replaces the earlier one while keeping its first
                    // position.
                    injectors.put(script.pattern, value.substring(("javascript:").length()));
                }
            }
        }

        for (Map.Entry<String, String> injector : injectors.entrySet()) {
            WebViewHelper.injectScripts(webView,
                    viewClient,
                    chromeClient,
                    "if (/" + injector.getKey() + "/.test(location.href)){" + injector.getValue() + "}",
                    null,
                    null);
        }
    }

    private void loadUrlWithParams(String url, Map<String, String> extraParams) {
        // With no entry or no configured params, the URL loads unchanged and extraParams are
        // ignored.
        if (webApp == null || webApp.params.isEmpty()) {
            webView.loadUrl(url);
            return;
        }

        URIBuilder urlBuilder = new URIBuilder(URI.create(url));
        Map<String, String> headers = new HashMap<>();
        StringBuilder builder = new StringBuilder();
        Map<String, Object> defaultReplacements = CurrencyFormatUtils.buildAnalyticsParams();

        for (AccountSettings.Entry.Param param : webApp.params) {
            // Override lookup uses the lowercased name, so extraParams keys must be lowercase to
            // match. An override applies only when overridable is TRUE and the key is present;
            // otherwise the value is evaluated from param.key against the analytics params.
            String paramName = param.name.toLowerCase();
            String paramValue = Boolean.TRUE.equals(param.overridable)
                    && extraParams != null
                    && extraParams.containsKey(paramName)
                    ? extraParams.get(paramName)
                    : CurrencyFormatUtils.toJsonString(defaultReplacements, param.key);

            // Location matches case-insensitively, and any unrecognized location falls through to
            // the body.
            switch (param.location.toUpperCase()) {
                case "HEADER":
                    headers.put(param.name, paramValue);
                    break;
                case "QUERY":
                    urlBuilder.addParameter(param.name, paramValue);
                    break;
                case "BODY":
                default:
                    // Each pair is prefixed with '&', and the first one is stripped below; for
                    // example a=1 and b=2 give "&a=1&b=2", then "a=1&b=2".
                    builder.append('&').append(LangUtils.urlEncode(param.name)).append('=').append(LangUtils.urlEncode(paramValue));
                    break;
            }
        }

        try {
            url = urlBuilder.build().toString();
        } catch (URISyntaxException e) {
            // A malformed rebuilt URI surfaces as an unchecked exception.
            throw new IllegalStateException(e);
        }

        String body = StringUtils.isEmpty(builder) ? null : builder.substring(1);

        // Query-only params need no special request, so a plain load is enough.
        if (headers.isEmpty() && body == null) {
            webView.loadUrl(url);
            return;
        }

        // Below API level 20, any header or body goes through the HTTP task instead of the
        // WebView.
        if (Build.VERSION.SDK_INT < 20) {
            startLoadTask(url, headers, body);
            return;
        }

        // Headers without a body go straight to the WebView.
        if (body == null) {
            webView.loadUrl(url, headers);
            return;
        }

        // A body without headers is posted by the WebView as UTF-8 bytes.
        if (headers.isEmpty()) {
            webView.postUrl(url, body.getBytes(com.google.common.base.Charsets.UTF_8));
            return;
        }

        // postUrl takes no headers, so a body together with headers needs the HTTP task.
        startLoadTask(url, headers, body);
    }

    private void startLoadTask(String url, Map<String, String> headers, @Nullable String postBody) {
        // Adds the WebView's user agent to the caller's map so the server sees the same agent as
        // in-page requests.
        headers.put("User-Agent", webView.getSettings().getUserAgentString());
        // Assigned before running so onLoadData and retryLoad can see the task.
        loadTask = new WebPageLoadTask(url, headers, postBody);
        loadTask.executeAndGet();
    }

    /**
     * Queries Data rows for the contact id taken from the picked URI's last segment. Phone rows
     * set "phone", with the last row winning, and name rows set displayName, firstName and
     * lastName. Any failure is logged and the fields gathered so far are still returned, possibly
     * an empty object.
     */
    private JSONObject readContactData(Uri contactUri) {
        JSONObject result = new JSONObject();
        Cursor cursor = null;

        try {
            String id = contactUri.getLastPathSegment();

            cursor = getActivity().getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                    new String[]{ContactsContract.Data.CONTACT_ID, ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, ContactsContract.Contacts.Data.MIMETYPE}, ContactsContract.Data.CONTACT_ID + " = ?",
                    new String[]{id},
                    null);

            if (cursor != null && cursor.moveToFirst()) {
                int mimeTypeIdx = cursor.getColumnIndex(ContactsContract.Data.MIMETYPE);
                int dataIdx = cursor.getColumnIndex(ContactsContract.Data.DATA1);

                do {
                    String mimeType = cursor.getString(mimeTypeIdx);
                    if (mimeType.equalsIgnoreCase(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)) {
                        result.put("phone", cursor.getString(dataIdx));
                    }

                    if (mimeType.equalsIgnoreCase(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)) {
                        result.put("displayName", cursor.getString(dataIdx));
                        result.put("firstName", cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME)));
                        result.put("lastName", cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME)));
                    }

                } while (cursor.moveToNext());
            }
        } catch (Throwable e) {
            logger.error(e, "Can not parse contact data for {}", contactUri);
        } finally {
            LangUtils.closeQuietly(cursor);
        }
        return result;
    }

    private void downloadFile(DownloadInfo info) {
        Uri uri = Uri.parse(info.url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.addRequestHeader("Referer", uri.getScheme() + "://" + uri.getAuthority() + "/");
        request.addRequestHeader("Cookie", CookieManager.getInstance().getCookie(info.url));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The file lands in the public Downloads directory under a name guessed from the URL, the
        // content disposition and the MIME type, and a notification stays visible after
        // completion.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(info.url, info.contentDisposition, info.mimeType));

        ((DownloadManager) getActivity().getSystemService(Activity.DOWNLOAD_SERVICE)).enqueue(request);
    }

    /**
     * Carries the origin and its WebView callback through the permission prompt to
     * onRequestHandled.
     */
    private static class GeolocationPermissionRequest extends Pair<String, GeolocationPermissions.Callback> {

        GeolocationPermissionRequest(String f, GeolocationPermissions.Callback s) {
            super(f, s);
        }
    }

    /**
     * Fetches a page over HTTP when the WebView cannot send the request itself. Response cookies
     * are copied into CookieManager for the request URL so later WebView requests send them, and
     * the body is then rendered into the WebView on the UI thread.
     */
    private static class WebPageLoadTask extends VoidTask {
        final String url;
        final Map<String, String> headers;
        @Nullable
        final String postBody;

        HttpResponse response;
        String responseBody;

        WebPageLoadTask(String url, Map<String, String> headers, @Nullable String postBody) {
            this.url = url;
            this.headers = headers;
            this.postBody = postBody;
        }

        @Override
        protected void doRun() {
            HttpRequest request = new HttpRequest(url);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                request.addHeader(header.getKey(), header.getValue());
            }
            if (postBody != null) {
                // POST is set only when a body exists; otherwise the request keeps its default
                // method.
                request.setMethod(HttpMethod.POST);
                request.setBody(postBody);
            }
            response = request.execute();
            responseBody = response.body.text();
            CookieManager cookieManager = CookieManager.getInstance();

            for (Cookie cookie : response.cookies) {
                cookieManager.setCookie(response.requestUrl, cookie.toString());
            }
        }

        @Override
        protected void onSuccessUiCallback() {
            // The class is static and holds no fragment reference, so the WebView is looked up by
            // id in the current activity.
            WebView w = (WebView) Android.getActivity().findViewById(R.id.webView);
            // The request URL serves as base URL so relative links and resources in the fetched
            // body resolve against it.
            w.loadDataWithBaseURL(response.requestUrl, responseBody, response.contentType, response.charset, null);
        }
    }

    /**
     * Holds what downloadFile needs, either right away or after the storage permission round trip.
     */
    private static class DownloadInfo {
        private static final String ALLOWED_MIME_TYPES_TEXT = "application/pdf," +
                "image/jpeg," +
                "image/pjpeg," +
                "image/png," +
                "image/x-png," +
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document," +
                "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet," +
                "application/x-zip-compressed," +
                "text/csv," +
                "text/plain";
        /**
         * Built by splitting the comma-joined list into an immutable set.
         */
        private static final Set<String> ALLOWED_MIME_TYPES = ImmutableSet.copyOf(ALLOWED_MIME_TYPES_TEXT.split(","));

        final String url;
        final String contentDisposition;
        final String mimeType;

        DownloadInfo(String url, String contentDisposition, String mimeType) {
            this.url = url;
            this.contentDisposition = contentDisposition;
            this.mimeType = mimeType;
        }

        static boolean isDownloadable(String mimeType) {
            // Null or empty becomes "", which is not in the set, so the method returns false; the
            // type is trimmed and lowercased first, so " Image/PNG " is accepted.
            return ALLOWED_MIME_TYPES.contains(((String) StringUtils.defaultIfEmpty(mimeType, "")).trim().toLowerCase());
        }
    }

    /**
     * Installs a window.onerror handler that replaces missing message, url, line and column
     * arguments with 'n/a'.
     */
    private static final String ERROR_HANDLER_SCRIPT = "window.onerror = function(msg, url, line, col, error) {" +
            "msg = msg || 'n/a';" +
            "url = url || 'n/a';" +
            "line = line || 'n/a';" +
            "col = col || 'n/a';" +
            "}";
}
