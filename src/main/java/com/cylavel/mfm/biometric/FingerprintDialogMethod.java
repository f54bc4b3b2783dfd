/*
 * Fake fingerprint method for builds with USE_FAKE_FINGERPRINT: authentication is a plain
 * OK/Cancel dialog and enrollment shows nothing. Each dialog is recorded against the activity that
 * showed it, and a lifecycle callback dismisses an activity's dialogs when it pauses.
 */
package com.cylavel.mfm.biometric;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.cylavel.common.android.ActivityLifecycleAdapter;
import com.cylavel.common.android.Android;
import com.cylavel.common.android.AppContext;
import com.cylavel.mfm.ResourceConstants;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class FingerprintDialogMethod extends FingerprintAuthBase {

    static {
        if (ResourceConstants.USE_FAKE_FINGERPRINT) {
            // Registered once at class load and only for fake-fingerprint builds; it reads
            // dialogsByActivity only when an activity pauses, after the map below has been
            // assigned.
            AppContext.application.registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter() {
                @Override
                public void onActivityPaused(Activity activity) {
                    Set<Dialog> dialogs = dialogsByActivity.remove(activity);
                    if (dialogs != null) {
                        for (Dialog dialog : dialogs) {
                            // Dismissing presses no button, so neither callback method runs for
                            // these dialogs.
                            dialog.dismiss();
                        }
                    }
                }
            });
        }

    }

    /**
     * Entries are removed when their activity pauses, so finished activities and their dialogs can
     * be collected.
     */
    private static final Map<Activity, Set<Dialog>> dialogsByActivity = new WeakHashMap<>();

    @Override
    public boolean isSupported() {
        // Both the parent's support and the build flag are needed.
        return super.isSupported() && ResourceConstants.USE_FAKE_FINGERPRINT;
    }

    @Override
    protected void startAuthentication(String userId,
                                       String title,
                                       String analyticsAction,
                                       final BiometricCallback callback) {
        // OK reports success and Cancel failure; onAttempt is never called, so this method never
        // counts toward lockout.
        AlertDialog dialog = new AlertDialog
            .Builder(Android.getActivity())
            .setTitle("Fingerprint")
            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    callback.onSuccess();
                }
            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    callback.onFailure();
                }
            }).show();

        // Keyed by the current activity; the set is created with that activity's first dialog.
        Set<Dialog> dialogs = dialogsByActivity.get(com.cylavel.common.android.Android.getActivity());
        if (dialogs == null) {
            dialogs = new HashSet<>();
            dialogsByActivity.put(com.cylavel.common.android.Android.getActivity(), dialogs);
        }
        dialogs.add(dialog);
    }

    @Override
    protected void showEnrollDialog(String userId, Runnable onSuccess, Runnable onFailure) {
    }

    @Override
    public boolean hasEnrolledFingerprints() {
        // Always true, whatever the device holds.
        return true;
    }
}
