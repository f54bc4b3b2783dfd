/*
 * Turns WebView upload requests into a chooser activity. The legacy single-Uri request arrives
 * through the listener registered in the constructor, and the newer Uri[] request arrives through
 * onShowFileChooser; both go to openChooser. openChooser stores the pending callback, and
 * startChooserIntent records a camera output file before launching with requestCode. The host
 * activity must pass the matching result to onActivityResult, which answers the pending callback
 * and then clears both.
 */
package com.cylavel.common.android.webkit;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.common.lang.TextUtils2;
import org.apache.commons.lang3.StringUtils;

import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

/**
 * handles file uploads from webview
 */
public class FileChooserWebChromeClient extends JsDialogBugFixedWebChromeClient {
    /**
     * Static, so every instance launches its chooser with the same request code.
     */
    public static final int requestCode = LangUtils.nextId();
    private final String authority;
    /**
     * The pending callbacks, set by openChooser and cleared by onActivityResult. Each caller
     * passes null for one of them, so at most one is non-null per request.
     */
    private ValueCallback<Uri> uriCallback;
    private ValueCallback<Uri[]> urisCallback;
    /**
     * The output file given to the camera intent. It is reset on every request so a file from an
     * earlier request is not delivered.
     */
    private File cameraImageFile;

    protected FileChooserWebChromeClient(String authority) {
        addListener(new WebChromeListener() {
            @Override
            public void onOpenFileChooser(ValueCallback<Uri> uriCallback, String acceptType, String capture) {
                openChooser(uriCallback, null, acceptType);
            }
        });
        this.authority = authority;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> urisCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        openChooser(null, urisCallback, fileChooserParams.getAcceptTypes());
        return true;
    }

    void openChooser(ValueCallback<Uri> uriCallback, ValueCallback<Uri[]> urisCallback, String... acceptTypeVarious) {
        cameraImageFile = null;
        Set<String> acceptTypes = new TreeSet<>();
        for (String types : acceptTypeVarious) {
            for (String split : types.split(",")) {
                String acceptType = split.trim().toLowerCase();
                acceptTypes.add(StringUtils.isBlank(acceptType) ? "image/*" : acceptType);
                if (!acceptType.contains("image/")) {
                    acceptType.equals("");
                }
            }
        }
        // Any string, even an empty one, adds at least one entry. The set is therefore empty only
        // when no type strings were passed, and then the new callbacks are answered with null at
        // once and nothing is stored.
        if (acceptTypes.isEmpty()) {
            if (uriCallback != null) {
                uriCallback.onReceiveValue(null);
            }
            if (urisCallback != null) {
                urisCallback.onReceiveValue(null);
            }
            return;
        }
        // An earlier request that is still waiting is answered with null before it is replaced, so
        // it is not left unanswered.
        if (this.uriCallback != null) {
            this.uriCallback.onReceiveValue(null);
        }
        this.uriCallback = uriCallback;
        if (this.urisCallback != null) {
            this.urisCallback.onReceiveValue(null);
        }
        this.urisCallback = urisCallback;
        // Without camera permission the chooser is not launched here and onFileOnlyChooser decides
        // instead. The stored callbacks stay pending until onActivityResult or the next request.
        if (ViewUtils.hasPermission(Manifest.permission.CAMERA)) {
            startChooserIntent(acceptTypes);
        } else {
            onFileOnlyChooser(acceptTypes);
        }
    }

    protected void onFileOnlyChooser(Set<String> acceptTypes) {
    }

    public void startChooserIntent(Set<String> acceptTypes) {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraImageFile = Android.getShareFile(LangUtils.uniqueKey());
        // The camera writes into a fresh share file, exposed through FileProvider under the
        // authority given at construction.
        Uri photoLocation = FileProvider.getUriForFile(activity, authority, cameraImageFile);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoLocation);
        // Below API 21 the URI permission is granted through ClipData plus read and write flags on
        // the intent.
        if (Build.VERSION.SDK_INT < 21) {
            cameraIntent.setClipData(ClipData.newRawUri("", photoLocation));
            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        Intent get = new Intent(Intent.ACTION_GET_CONTENT);
        get.addCategory(Intent.CATEGORY_OPENABLE);
        // On API 19 and up, every accept type goes through EXTRA_MIME_TYPES with a wildcard base
        // type. Older versions get the types joined with "|" as the single type.
        if (Build.VERSION.SDK_INT >= 19) {
            get.setType("*/*");
            get.putExtra(Intent.EXTRA_MIME_TYPES, acceptTypes.toArray(new String[acceptTypes.size()]));
        } else {
            get.setType(TextUtils2.join("|", acceptTypes.toArray(new String[acceptTypes.size()])));
        }

        Intent video = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_INTENT, get);
        // Camera capture is offered only with camera permission. The ACTION_PICK intent on
        // external images is always offered beside the GET_CONTENT target.
        Set<Intent> initialIntents = new HashSet<>();
        if (ViewUtils.hasPermission(Manifest.permission.CAMERA)) {
            initialIntents.add(cameraIntent);
        }
        initialIntents.add(video);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, initialIntents.toArray(new Intent[initialIntents.size()]));
        onBeforeLaunch();
        activity.startActivityForResult(chooser, requestCode);
    }

    /**
     * Called right before the chooser activity is started.
     */
    protected void onBeforeLaunch() {
    }

    public void onActivityResult(Intent data, boolean ok, Context androidContext) {
        // A result that arrives with no pending callback is ignored.
        if (uriCallback == null && urisCallback == null) {
            return;
        }
        if (ok) {
            // A successful result with no data Uri is treated as a camera capture. The file,
            // renamed with an image extension, is delivered if it exists; otherwise null is
            // delivered.
            if (data == null || data.getData() == null) {
                if (cameraImageFile != null) {
                    if (cameraImageFile.exists()) {
                        deliverResult(Uri.fromFile(ViewUtils.renameWithImageExtension(cameraImageFile)));
                    } else {
                        deliverResult(null);
                    }
                }
            } else {
                // Below API 19 the returned Uri is resolved through ViewUtils.resolveContentUri
                // before delivery.
                deliverResult(Build.VERSION.SDK_INT >= 19 ? data.getData() : ViewUtils.resolveContentUri(data.getData(), androidContext));
            }
        } else {
            deliverResult(null);
        }
        // Clearing both callbacks means a second result for the same request is ignored.
        uriCallback = null;
        urisCallback = null;
    }

    /**
     * The single-Uri callback is used when it is set. Otherwise the result is wrapped in a
     * one-element array, and null stays null.
     */
    private void deliverResult(Uri result) {
        if (uriCallback != null) {
            uriCallback.onReceiveValue(result);
        } else {
            urisCallback.onReceiveValue(result == null ? null : new Uri[]{result});
        }
    }
}
