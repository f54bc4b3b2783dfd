/*
 * Answers whether the running device's model appears in a camera-quirk set: each public check
 * hands its own set to isModelIn, which upper-cases Build.MODEL in the US locale before the
 * lookup, so every entry must be written in upper case to match.
 */
package com.cylavel.mfm;

import android.os.Build;

import com.google.common.collect.ImmutableSet;

import java.util.Set;

/**
 * Camera quirks of particular device models, matched on Build.MODEL ignoring case.
 */
public class DeviceQuirks {
    /**
     * Models whose camera must keep the preview size it starts with.
     */
    private static final Set<String> KEEP_DEFAULT_PREVIEW_SIZE_MODELS = ImmutableSet.of();

    /**
     * Models that report preview sizes they cannot deliver.
     */
    private static final Set<String> PREVIEW_SIZE_BUG_MODELS = ImmutableSet.of();

    private DeviceQuirks() {
    }

    public static boolean keepsDefaultPreviewSize() {
        return isModelIn(KEEP_DEFAULT_PREVIEW_SIZE_MODELS);
    }

    public static boolean hasPreviewSizeBug() {
        return isModelIn(PREVIEW_SIZE_BUG_MODELS);
    }

    private static boolean isModelIn(Set<String> models) {
        // A null model never matches, and the fixed locale keeps the case mapping the same on
        // every device language.
        return Build.MODEL != null && models.contains(Build.MODEL.toUpperCase(java.util.Locale.US));
    }
}
