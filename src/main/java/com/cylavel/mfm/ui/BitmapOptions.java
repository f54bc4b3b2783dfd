package com.cylavel.mfm.ui;

import android.graphics.BitmapFactory.Options;

public class BitmapOptions {
    public static Options defaults() {
        // Both flags on.
        return create(true, true);
    }

    /**
     * @param purgeable      true if they can be purged if the system needs to reclaim memory in heap
     * @param inputShareable true if a reference to their internal data can be made for a temporary
     *                       basis by deeper code
     */
    public static Options create(boolean purgeable, boolean inputShareable) {
        Options options = new Options();

        // These only take effect for bitmaps decoded with these options.
        options.inPurgeable = purgeable;
        options.inInputShareable = inputShareable;

        return options;
    }
}
