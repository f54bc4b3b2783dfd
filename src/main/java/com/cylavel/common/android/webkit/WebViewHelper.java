/*
 * Static helpers that manage WebView instances: a one-time reflective workaround that clears a
 * WebView resource-wrapper cache whenever an activity is created, teardown of single views or
 * whole view trees, script injection, a file-input workaround for API 19, settings presets, and
 * shared pause and resume of timers. Script injection keeps one accumulated script per view in a
 * weak map. The first injectScripts call for a view installs page, progress and JavaScript-bridge
 * hooks that all re-run that script, and later calls only append to it. The API 19 workaround is
 * built on injectScripts, so it needs the same client objects the view uses. All state sits in
 * static weak collections, so views that are no longer referenced drop out without explicit
 * removal.
 */
package com.cylavel.common.android.webkit;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.common.base.Preconditions;
import com.cylavel.common.android.ActivityLifecycleAdapter;
import com.cylavel.common.android.AppContext;
import com.cylavel.common.android.Android;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.lang.CollectionHelper;
import com.cylavel.common.lang.Log2;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.common.lang.ReflectionUtils;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.io.FileUtils;

public class WebViewHelper {
    private static final Log2 log = Log2.LogFactory.create();

    /**
     * Set before the version checks, so the workaround runs at most once per process, even when it
     * turns out not to apply.
     */
    private static boolean initialized;

    /**
     * Accumulated injected script per view; the first injectScripts call for a view installs its
     * hooks, and later calls only append. Weak keys let destroyed views be collected.
     */
    private static final Map<WebView, String> injectedScripts = new WeakHashMap<>();
    /**
     * Used as a weak set that marks views which already received the API 19 file-input workaround.
     */
    private static final Map<WebView, Void> hackedViews = new WeakHashMap<>();
    /**
     * Views that were resumed and not yet paused; the shared WebView timers are paused only once
     * this set is empty.
     */
    private static final Set<WebView> activeWebViews = CollectionHelper.newWeakSet();

    public static void applyResourcesContextWorkaround() {
        if (initialized) {
            return;
        }
        initialized = true;
        // Fix WebView leaking contexts through static ResourcesContextWrapperFactory.sCtxToWrapper.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 || getChromeVersion() >= 43) {
            return;
        }
        try {
            // Builds a throwaway WebView to reach its provider's class loader, loads
            // ResourcesContextWrapperFactory from it and reads the static sCtxToWrapper map; any
            // missing field or class throws into the catch below.
            final Map contextWrappers =
                    (Map) ReflectionUtils.getField(
                            ReflectionUtils.getField(new WebView(AppContext.application), "mProvider").getClass()
                                    .getClassLoader()
                                    .loadClass("com.android.webview.chromium.ResourcesContextWrapperFactory"),
                            "sCtxToWrapper");
            // Clears the whole map on every activity creation, dropping wrappers still held for
            // earlier contexts.
            AppContext.application.registerActivityLifecycleCallbacks(
                    new ActivityLifecycleAdapter() {
                        @Override
                        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                            contextWrappers.clear();
                        }
                    });
        } catch (Throwable e) {
            log.info(e, "The \"WebView leaks contexts through ResourcesContextWrapperFactory\" workaround is not applicable.");
        }
    }

    /**
     * @return The Chrome major version parsed from the user agent, or 0 on failure.
     */
    private static int getChromeVersion() {
        try {
            String userAgent = new WebView(AppContext.application).getSettings().getUserAgentString();
            // Needs a four-part version with a space on each side: a user agent containing "
            // Chrome/44.0.2403.119 Mobile" yields 44.
            final Matcher m = Pattern.compile(" Chrome/(\\d+)\\.\\d+\\.\\d+\\.\\d+ ").matcher(userAgent);
            // No match, a major version below 30 or a second match each throw, and the catch turns
            // that into 0.
            Preconditions.checkState(m.find());
            int result = Integer.parseInt(m.group(1));
            Preconditions.checkState(result >= 30);
            Preconditions.checkState(!m.find());
            return result;
        } catch (Throwable e) {
            log.debug(e);
            return 0;
        }
    }

    /**
     * Disables JavaScript and replaces the page with about:blank before detaching the view from
     * its parent and destroying it; the view must not be used afterwards.
     */
    public static void destroyWebView(WebView webView) {
        webView.getSettings().setJavaScriptEnabled(false);
        webView.loadUrl("about:blank");
        final ViewParent parent = webView.getParent();
        // ViewGroup implements ViewManager, so the cast holds for any parent that passes this
        // check.
        if (parent instanceof ViewGroup) {
            ((ViewManager) parent).removeView(webView);
        }
        webView.destroy();
    }

    /**
     * Walks the view tree depth-first, calling destroyWebView on every WebView it reaches.
     */
    public static void destroyAllWebViews(View v) {
        if (v instanceof WebView) {
            destroyWebView((WebView) v);
        } else if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); ++i) {
                destroyAllWebViews(g.getChildAt(i));
            }
        }
    }

    /**
     * The script is evaluated many times per page: on page start and finish, on every progress
     * update, and whenever page JavaScript converts the status bridge to a string. Each call's
     * guard flag makes its block run once per page, and about:blank is skipped.
     */
    public static void injectScripts(
            final WebView webView, final ListenerWebViewClient webViewClient, final EnhancedWebChromeClient webChromeClient,
            final String onCreateJs, final String onDomReadyJs, final String onPageLoadedJs
    ) {
        // Unique per call, so each call gets its own guard: two calls produce two independent
        // if-blocks, each setting its own window flag.
        final String sessionName = "window._mfmqzJsInjected" + LangUtils.uniqueKey();
        String scriptStr =
                "if (!" + sessionName + " && window.location.href != 'about:blank') {";
        // Each snippet runs in its own function inside try/catch, so a throwing snippet is logged
        // to the console and does not stop the next one.
        if (onCreateJs != null) {
            scriptStr += String.format(
                    Locale.US,
                    "try {"
                            + "    (function () {"
                            + "        %s"
                            + "    })();"
                            + "} catch (e) {"
                            + "    window.console && window.console.log && window.console.log(e);"
                            + "}"
                    , onCreateJs
            );
        }
        // Runs at once if the document is already past loading, otherwise on DOMContentLoaded.
        if (onDomReadyJs != null) {
            scriptStr += String.format(
                    Locale.US,
                    "try {"
                            + "    (function () {"
                            + "        var _mfmqzOnReady = function () {"
                            + "            %s"
                            + "        };"
                            + "        if (document.readyState === 'loaded' || document.readyState === 'interactive' || document.readyState === 'complete') {"
                            + "            _mfmqzOnReady();"
                            + "        } else {"
                            + "            document.addEventListener('DOMContentLoaded', function () {"
                            + "                _mfmqzOnReady();"
                            + "            });"
                            + "        }"
                            + "    })();"
                            + "} catch (e) {"
                            + "    window.console && window.console.log && window.console.log(e);"
                            + "}"
                    , onDomReadyJs
            );
        }
        // Runs at once if readyState is complete, otherwise on the window load event.
        if (onPageLoadedJs != null) {
            scriptStr += String.format(
                    Locale.US,
                    "try {"
                            + "    (function () {"
                            + "        var _mfmqzOnLoad = function () {"
                            + "            %s"
                            + "        };"
                            + "        if (document.readyState === 'complete') {"
                            + "            _mfmqzOnLoad();"
                            + "        } else {"
                            + "            window.addEventListener('load', function () {"
                            + "                _mfmqzOnLoad();"
                            + "            });"
                            + "        }"
                            + "    })();"
                            + "} catch (e) {"
                            + "    window.console && window.console.log && window.console.log(e);"
                            + "}"
                    , onPageLoadedJs
            );
        }
        // The flag is set synchronously at the end of the block, while the DOMContentLoaded and
        // load handlers registered above fire later, each once per page.
        scriptStr += sessionName + " = true;}";

        {
            // Later calls append and return, so hooks are installed only once; because evaluate
            // reads the map each time, appended blocks are picked up on the next evaluation.
            final String currentScript = injectedScripts.get(webView);
            if (currentScript != null) {
                injectedScripts.put(webView, currentScript + scriptStr);
                return;
            }
            injectedScripts.put(webView, scriptStr);
        }

        final Runnable evaluate = () -> evaluateInjectedScripts(webView);
        // Bridge named status whose toString, called on a JavaScript bridge thread, posts the
        // evaluation to the main thread and blocks until it has run; below KitKat it also
        // evaluates through the legacy path.
        webView.addJavascriptInterface(
                new Object() {
                    @Override
                    @JavascriptInterface
                    public String toString() {
                        CountDownLatch latch = new CountDownLatch(1);
                        ViewUtils.runOnMainThread(() -> {
                            evaluate.run();
                            latch.countDown();
                        });
                        LangUtils.awaitUninterruptibly(latch);
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                            evaluateJsLegacy(webView, injectedScripts.get(webView));
                        }
                        return "";
                    }
                },
                "status");
        // Added first, so injection runs before this client's other page listeners.
        webViewClient.addListenerFirst(new PageListener() {
            @Override
            public void onPageStarted(WebView view, String url) {
                evaluate.run();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                evaluate.run();
            }
        });
        webChromeClient.addListener(new WebChromeListener() {
            @Override
            public void onProgress(WebView webView, int i) {
                evaluate.run();
            }
        });
    }

    private static void evaluateInjectedScripts(WebView webView) {
        // A javascript: URL makes the view evaluate the script in the current page.
        webView.loadUrl("javascript:" + injectedScripts.get(webView));
    }

    public static void applyFileInputApi19Hack(
            final WebView webView, final ListenerWebViewClient webViewClient, final FileChooserWebChromeClient onFileSelected
    ) {
        // Applies only on API 19, only while no file chooser is open, and only once per view.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT
                || EnhancedWebChromeClient.fileChooserOpened || hackedViews.containsKey(webView)) {
            return;
        }
        // Marked before the reflection, so a view whose reflection fails is not tried again.
        hackedViews.put(webView, null);

        final Object delegate;
        final Method filesSelectedMethod;
        try {
            // A dotted path through the provider, contents and delegate fields; the native method
            // takes three ints and the file paths.
            delegate = ReflectionUtils.getField(webView, "mProvider.mAwContents.mWebContentsDelegate");
            filesSelectedMethod = ReflectionUtils.getMethod(
                    delegate.getClass(),
                    "nativeFilesSelectedInChooser",
                    int.class, int.class, int.class, String[].class);
            filesSelectedMethod.setAccessible(true);
        } catch (Throwable e) {
            log.debug(e);
            return;
        }

        webView.addJavascriptInterface(
                new Object() {
                    @JavascriptInterface
                    public void onClick() {
                        if (EnhancedWebChromeClient.fileChooserOpened) {
                            return;
                        }
                        // Opens the chooser with no accept types; the chosen Uri goes to
                        // deliverFile.
                        onFileSelected.openChooser(uri -> deliverFile(filesSelectedMethod, delegate, uri), null, new String[0]);
                    }

                    private void deliverFile(Method filesSelectedMethod, Object delegate, Uri uri) {
                        // Returns when the user chose nothing or when another chooser has opened
                        // in the meantime.
                        if (uri == null || EnhancedWebChromeClient.fileChooserOpened) {
                            return;
                        }

                        // A file: Uri whose file exists is used as is; any other Uri, or a missing
                        // file, is copied through the content resolver into a temp file.
                        File file = "file".equals(uri.getScheme()) ? new File(uri.getPath()) : null;
                        if (file != null && !file.exists()) {
                            file = null;
                        }
                        if (file == null) {
                            InputStream in = null;
                            try {
                                in = AppContext.application.getContentResolver().openInputStream(uri);
                                file = Android.createTempFile();
                                FileUtils.copyInputStreamToFile(in, file);
                            } catch (Throwable e) {
                                log.error(e);
                            } finally {
                                LangUtils.closeQuietly(in);
                            }
                        }
                        // A failed copy leaves file null or missing, and then nothing is
                        // delivered.
                        if (file == null || !file.exists()) {
                            return;
                        }

                        try {
                            // The target ids are not known, so every combination in range is tried.
                            String[] filePaths = {file.getAbsolutePath()};
                            // That is 19 × 99 = 1881 invocations with the third int fixed at 0;
                            // the first exception ends both loops.
                            for (int attemptNumber = 1; attemptNumber < 20; ++attemptNumber) {
                                for (int generation = 1; generation < 100; ++generation) {
                                    filesSelectedMethod.invoke(delegate, attemptNumber, generation, 0, filePaths);
                                }
                            }
                        } catch (Throwable e) {
                            log.debug(e);
                        }
                    }
                },
                "_mfmqzFileInputApi19HackBridge");
        // The DOM-ready snippet adds one click listener per file input and tags each element, so
        // repeated evaluations add no duplicates; setTimeout 0 calls the bridge after the click
        // handler returns.
        injectScripts(
                webView, webViewClient, onFileSelected,
                null,
                "var elements = document.querySelectorAll('input[type=file]');"
                        + "for (var i = 0, length = elements.length; i < length; i++) {"
                        + "    var element = elements[i];"
                        + "    if (!element._mfmqzFileInputApi19HackApplied) {"
                        + "        element.addEventListener('click', function () {"
                        + "            setTimeout(function () {"
                        + "                _mfmqzFileInputApi19HackBridge.onClick();"
                        + "            }, 0);"
                        + "        });"
                        + "        element._mfmqzFileInputApi19HackApplied = true;"
                        + "    }"
                        + "}",
                null);
    }

    /**
     * Calls enableJsAndFileAccess, which replaces the view's WebChromeClient, so a custom client
     * must be set after this call.
     */
    public static void enableStorage(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        enableJsAndFileAccess(webView);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // Below KitKat, the database path is set to the directory that holds the app's
            // databases.
            webSettings.setDatabasePath(AppContext.application.getDatabasePath("qq").getParent());
        }
    }

    public static void enableJsAndFileAccess(@SuppressWarnings("deprecation") WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
        // Replaces any WebChromeClient already set on the view.
        webView.setWebChromeClient(new JsDialogBugFixedWebChromeClient());
        //noinspection deprecation
        webView.getSettings().setAllowFileAccessFromFileURLs(true);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
    }

    /**
     * resumeTimers affects all WebViews in the process, so calling it on any one registered view
     * is enough; with no views registered, nothing happens.
     */
    public static void resumeWebViews(WebView... webViews) {
        activeWebViews.addAll(Arrays.asList(webViews));
        if (CollectionUtils.isNotEmpty(activeWebViews)) {
            activeWebViews.iterator().next().resumeTimers();
        }
    }

    /**
     * Pauses the shared timers only when no resumed view remains; the passed list supplies the
     * instance to call, so an empty list never pauses.
     */
    public static void pauseWebViews(List<WebView> webViews) {
        activeWebViews.removeAll(webViews);
        if (CollectionUtils.isEmpty(activeWebViews) && CollectionUtils.isNotEmpty(webViews)) {
            webViews.get(0).pauseTimers();
        }
    }

    /**
     * Evaluates the script through the legacy WebViewCore browser frame, found by reflection.
     */
    private static void evaluateJsLegacy(WebView webView, String script) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return;
        }
        // Tries the provider path first, then a direct field. Each failed lookup is logged and the
        // next step goes on with null, which the following catch blocks absorb.
        Object mWebViewCore = null;
        try {
            mWebViewCore = ReflectionUtils.getField(webView, "mProvider.mWebViewCore");
        } catch (Throwable e) {
            log.warn(e);
        }
        if (mWebViewCore == null) {
            try {
                mWebViewCore = ReflectionUtils.getField(webView, "mWebViewCore");
            } catch (Throwable e) {
                log.warn(e);
            }
        }
        Object mBrowserFrame = null;
        try {
            mBrowserFrame = ReflectionUtils.getField(mWebViewCore, "mBrowserFrame");
        } catch (Throwable e) {
            log.warn(e);
        }
        try {
            ReflectionUtils.invokeMethod(mBrowserFrame, "stringByEvaluatingJavaScriptFromString", new Class<?>[]{String.class}, script);
        } catch (Throwable e) {
            log.warn(e);
        }
    }

    private WebViewHelper() {
    }
}
