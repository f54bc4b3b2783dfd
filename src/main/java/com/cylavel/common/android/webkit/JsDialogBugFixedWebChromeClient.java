/*
 * Once the activity captured at construction is finishing, each JavaScript dialog is cancelled and
 * reported as handled by returning true, so the WebView shows nothing. Otherwise the methods
 * return false and the WebView handles the dialog itself.
 */
package com.cylavel.common.android.webkit;

import android.app.Activity;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.cylavel.common.android.Android;

public class JsDialogBugFixedWebChromeClient extends EnhancedWebChromeClient {
    /**
     * JavaScript dialogs are cancelled once this activity is finishing.
     */
    protected final Activity activity = Android.getActivity();

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // The same check guards alert, confirm, beforeunload and prompt. cancel answers the page's
        // pending call before the method returns.
        if (activity.isFinishing()) {
            result.cancel();
            return true;
        }
        return false;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        if (activity.isFinishing()) {
            result.cancel();
            return true;
        }
        return false;
    }

    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        if (activity.isFinishing()) {
            result.cancel();
            return true;
        }
        return false;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        if (activity.isFinishing()) {
            result.cancel();
            return true;
        }
        return false;
    }
}
