/*
 * Static helpers for the wearable setting. isSupported returns the build constant. setEnabled
 * writes the institution's flag, starts CacheLifecycle only when the flag really changes, and then
 * starts WearSync whenever the setting is on.
 */
package com.cylavel.mfm.wear;

import com.cylavel.common.android.Android;
import com.cylavel.mfm.CacheLifecycle;
import com.cylavel.mfm.FinancialInstitution;
import com.cylavel.mfm.ResourceConstants;

/**
 * The wearable setting: offered only when the build includes the "wear" feature; the choice is
 * kept on the institution (wearEnabled) and saved.
 */
public class WearService {

    private WearService() {
    }

    public static boolean isSupported() {
        return ResourceConstants.WEAR;
    }

    public static void setEnabled(FinancialInstitution institution, boolean enabled) {
        // Setting the same value again writes nothing and starts nothing.
        if (institution.wearEnabled != enabled) {
            institution.wearEnabled = enabled;
            Android.injector.getInstance(CacheLifecycle.class).start();
        }
        if (enabled) {
            WearSync.start();
        }
    }
}
