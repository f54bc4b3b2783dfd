/*
 * Applies the institution's rooted-device settings. The root check runs once in a background task,
 * and its result is cached in rootedFlag. A warning requested before the check finishes is
 * remembered in pendingCallback and replayed on that activity state. With WARN, a blocking dialog
 * appears no more often than the configured day interval, and choosing continue records the time
 * and calls lifecycle.start. With PREVENT, a rooted device is logged out quietly.
 */
package com.cylavel.mfm;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.VoidTask;
import com.cylavel.common.android.context.ActivityState;
import com.cylavel.mfm.dialog.DialogBuilder;
import com.cylavel.mfm.iws.Settings2;
import com.cylavel.ofxclmobile.R;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

@Singleton
public class RootDetector {

    @Inject
    private Provider<FinancialInstitution> userProvider;

    @Inject
    private Provider<ActivityState> contextProvider;

    @Inject
    private CacheLifecycle lifecycle;

    private Boolean rootedFlag;

    private boolean rootCheckStarted;

    private ActivityState pendingCallback;

    private boolean warningShown;

    @Inject
    private RootDetector() {}

    public void showRootWarningIfNeeded() {
        FinancialInstitution institution = userProvider.get();
        Settings2.LogSettings rootSettings = institution.settings.rootedDeviceSettings;
        // Acts only on WARN, in any case, and only until the user has continued once in this
        // instance. A zero last-shown time counts as never shown. For example, with a frequency of
        // 7 and a last warning 6.5 days ago, the division gives 6 and no warning is shown.
        if (!warningShown && rootSettings != null &&
                "WARN".equalsIgnoreCase(rootSettings.action)) {
            // elapsed time is compared in whole days (86400000 ms)
            if (institution.rootedDeviceWarningLastShownTime == 0L || (System.currentTimeMillis() - institution.rootedDeviceWarningLastShownTime) / 86400000L >= rootSettings.warningFrequencyDays.intValue()) {
                // The result is not known yet, so the current activity state is remembered and the
                // check's completion re-enters this method there.
                if (rootedFlag == null) {
                    pendingCallback = contextProvider.get();
                    checkRootAsync();
                }
                else if (rootedFlag) {
                    final CharSequence continueText = Android.getText(R.string.buttonContinue);
                    new DialogBuilder() {
                        @Override
                        protected void onResult(Object button) {
                            if (button == continueText) {
                                // Recording the time restarts the day count for the next warning,
                                // and lifecycle.start then begins the cache load.
                                warningShown = true;
                                institution.rootedDeviceWarningLastShownTime = System.currentTimeMillis();
                                lifecycle.start();
                            }
                        }
                    }.setTitle(Android.getText(R.string.rootedDeviceWarningTitle))
                    .setMessageText(Android.getText(R.string.rootedDeviceMessage))
                    .addButton(continueText)
                    .setBlockBack()
                    .show();
                }
            }
        }
    }

    private void checkRootAsync() {
        // The background check runs at most once per instance, even if both the WARN and PREVENT
        // paths request it.
        if (rootCheckStarted)
            return;
        rootCheckStarted = true;
        new VoidTask() {
            boolean rooted;

            @Override
            protected void doRun() {
                rooted = ViewUtils.isRooted();
            }

            @Override
            protected void onSuccessCallback() {
                // The result of doRun is cached here. pendingCallback is cleared so the deferred
                // warning is replayed only once.
                rootedFlag = rooted;
                if (pendingCallback != null) {
                    pendingCallback.post(new Runnable() {
                        @Override
                        public void run() {
                            showRootWarningIfNeeded();
                        }
                    });
                    pendingCallback = null;
                }
                // Runs after every successful check, so PREVENT takes effect even if no warning
                // was requested.
                preventIfRooted();
            }
        }.executeAndGet();
    }

    void preventIfRooted() {
        Settings2.LogSettings rootedAction = userProvider.get().settings.rootedDeviceSettings;
        if (rootedAction != null && "PREVENT".equalsIgnoreCase(rootedAction.action)) {
            // An unknown result starts the check, and its completion calls back into this method.
            if (rootedFlag == null) {
                checkRootAsync();
            }
            else if (rootedFlag) {
                RootActivity.logoutQuietly();
            }
        }
    }

    boolean isRootBlocked() {
        Settings2.LogSettings rootedAction = userProvider.get().settings.rootedDeviceSettings;
        // Returns false while the check has not finished, and also when the settings are missing
        // or the action is not PREVENT.
        return rootedFlag != null &&
                rootedFlag &&
                rootedAction != null &&
                "PREVENT".equalsIgnoreCase(rootedAction.action);
    }
}
