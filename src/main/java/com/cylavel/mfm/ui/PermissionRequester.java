/*
 * Runs Android runtime permission requests for an activity, or for a fragment when one is
 * injected, and reports the outcome to that host. requestPermissions posts an immediate result
 * when everything is already granted, and shows a snackbar when the permissions cannot be
 * requested. Otherwise it stores a PendingRequest under its request code and asks the system.
 * handleDenied later rechecks the stored request, offers a retry or an app settings shortcut in a
 * snackbar, and posts the granted and denied split to the host. handleActivityResult repeats that
 * check on return from settings.
 */
package com.cylavel.mfm.ui;

import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import androidx.annotation.StringRes;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.cylavel.common.android.Android;
import com.cylavel.common.android.AppContext;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.context.FragmentRecordScoped;
import com.cylavel.common.android.context.RecordScoped;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.mfm.MfmApp;
import com.cylavel.ofxclmobile.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Provider;

import org.apache.commons.collections4.CollectionUtils;

class PermissionRequester {
    /**
     * Request code for the app settings screen, taken from LangUtils.nextId; handleActivityResult
     * recognises the settings return by it.
     */
    private static final int SETTINGS_REQUEST_CODE = LangUtils.nextId();

    @Nonnull
    private final MfmActivity activity;

    @Nullable
    private final RegionFragment fragment;

    private final PermissionState state;

    @Inject
    private PermissionRequester(MfmActivity activity, @Nullable RegionFragment fragment,
                                Provider<RecordPermissionState> recordState,
                                Provider<FragmentPermissionState> fragmentState) {
        this.activity = activity;
        this.fragment = fragment;
        // Fragment hosts use the fragment-record-scoped state and activity hosts the record-scoped
        // one; both have the same PermissionState fields.
        this.state = fragment == null ? recordState.get() : fragmentState.get();
    }

    void requestPermissions(int requestCode, Object data, @StringRes int messageRes, boolean indefinite, String... permissions) {
        // Already granted: the data is delivered through deliverLater as a normal result, without
        // any prompt.
        if (ViewUtils.hasAllPermissions(permissions))
            deliverLater(requestCode, data);
        else if (Build.VERSION.SDK_INT < 23 || !CollectionUtils.containsAll(Android.requestedPermissions,
                Arrays.asList(permissions)))
            makeSnackbar(R.string.permissionsAreNotDeclaredInManifestMessage, Snackbar.LENGTH_LONG);
        else {
            // Stored before asking, so handleDenied can find it by request code; a second request
            // with the same code replaces the first.
            state.pendingRequests.put(requestCode, new PendingRequest(data, permissions, messageRes, indefinite));
            if (fragment == null)
                activity.requestPermissions(permissions, requestCode);
            else
                fragment.requestPermissions(permissions, requestCode);
        }
    }

    /**
     * Does nothing for a request code with no stored request. Denial is decided by checking each
     * permission now against the application context.
     */
    void handleDenied(int requestCode) {
        PendingRequest r = state.pendingRequests.get(requestCode);

        if (r == null)
            return;

        List<String> deniedPermissions = new ArrayList<>();
        boolean showSettings = false;
        for (String p : r.permissions)
            if (ContextCompat.checkSelfPermission(AppContext.application, p) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(p);
                // When the system will not show a rationale for a denied permission, the snackbar
                // offers the settings screen instead of another request.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, p))
                    showSettings = true;
            }

        // If the recheck finds everything granted, for example after a return from settings, the
        // data is delivered as a normal result.
        if (CollectionUtils.isEmpty(deniedPermissions))
            deliverLater(requestCode, r.data);
        else {
            Snackbar bar = makeSnackbar(r.messageResId, r.indefinite ? Snackbar.LENGTH_INDEFINITE : Snackbar.LENGTH_LONG);

            // The retry asks again only for the permissions still denied, keeping the original
            // code, data, message and duration.
            if (showSettings)
                bar.setAction(R.string.permissionsOpenApplicationDetailsSettings, v -> openSettings(requestCode, v));
            else
                bar.setAction(R.string.permissionsAllow, v -> retryRequest(requestCode, r, deniedPermissions, v));

            bar.show();
        }

        // Posted in every case, including when nothing was denied, so the host always gets the
        // full permission list and the denied subset.
        post(() -> dispatchGranted(requestCode, r, deniedPermissions));
    }

    private void openSettings(int requestCode, View view) {
        // The code is saved in the shared state because the settings result only carries
        // SETTINGS_REQUEST_CODE.
        state.pendingRequestCode = requestCode;

        if (fragment == null)
            activity.startActivityForResult(ViewUtils.appSettingsIntent, SETTINGS_REQUEST_CODE);
        else
            fragment.startActivityForResult(ViewUtils.appSettingsIntent, SETTINGS_REQUEST_CODE);
    }

    private void retryRequest(int requestCode, PendingRequest pendingRequest, List<String> permissions, View view) {
        requestPermissions(requestCode, pendingRequest.data, pendingRequest.messageResId,
                pendingRequest.indefinite, permissions.toArray(new String[0]));
    }

    /**
     * Activity hosts get onPermissionResult and fragment hosts get onRequestHandled, with the same
     * arguments.
     */
    private void dispatchGranted(int requestCode, PendingRequest r, List<String> deniedPermissions) {
        if (fragment == null)
            activity.onPermissionResult(requestCode, r.data, r.permissions, deniedPermissions);
        else
            fragment.onRequestHandled(requestCode, r.data, r.permissions, deniedPermissions);
    }

    // Re-checks the pending request after returning from the application settings screen.
    boolean handleActivityResult(int requestCode) {
        // Returns false for any other request code so the caller can handle it; otherwise it
        // reruns the denial check for the saved code.
        if (requestCode != SETTINGS_REQUEST_CODE)
            return false;

        handleDenied(state.pendingRequestCode);

        return true;
    }

    /**
     * Posting through the activity state runs delivery later, not inside the current call.
     */
    private void deliverLater(int requestCode, Object data) {
        post(() -> deliverResult(requestCode, data));
    }

    private void deliverResult(int requestCode, Object data) {
        if (fragment == null)
            activity.onDialogResult(requestCode, data);
        else
            fragment.onDataEvent(requestCode, data);
    }

    private void post(Runnable r) {
        activity.getActivityState().post(r);
    }

    private Snackbar makeSnackbar(@StringRes int messageRes, int duration) {
        // The snackbar attaches to the fragment's view or the activity's content view, and its
        // message goes through MfmApp.substituteText.
        View view = fragment == null ? activity.getContentView() : fragment.getView();
        CharSequence message = MfmApp.substituteText(Android.getString(messageRes));
        return Snackbar.make(view, message, duration);
    }

    @FragmentRecordScoped
    private static class FragmentPermissionState extends PermissionState {
    }

    @RecordScoped
    private static class RecordPermissionState extends PermissionState {
    }

    /**
     * Map from request code to PendingRequest, plus the code waiting for a return from settings.
     */
    private static class PermissionState {
        final Map<Integer, PendingRequest> pendingRequests = new HashMap<>();
        int pendingRequestCode;
    }

    /**
     * Everything a stored request needs in order to be rechecked, retried or delivered.
     */
    private static class PendingRequest {
        final Object data;
        final String[] permissions;
        final int messageResId;
        final boolean indefinite;

        PendingRequest(Object data, String[] permissions, int messageResId, boolean indefinite) {
            this.data = data;
            this.messageResId = messageResId;
            this.permissions = permissions;
            this.indefinite = indefinite;
        }
    }
}
