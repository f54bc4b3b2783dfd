/*
 * One static entry point, start, which acts only when the build supports wearables and the
 * institution's flag is on; setEnabled writes the flag before calling it, so a just-enabled
 * setting passes the check.
 */
package com.cylavel.mfm.wear;

import com.cylavel.common.lang.Log2;
import com.cylavel.mfm.MfmApp;

/**
 * Started with each member session and when the wearable setting is turned on. Syncing needs a
 * wearable connection, which this build has no library for: it only records that a sync was due.
 */
public class WearSync {
    private static final Log2 LOG = Log2.LogFactory.create();

    private WearSync() {
    }

    public static void start() {
        if (WearService.isSupported() && MfmApp.getInstitution().wearEnabled) {
            LOG.debug("Wearable sync due; no wearable connection in this build");
        }
    }
}
