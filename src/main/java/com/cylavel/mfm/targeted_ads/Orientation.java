package com.cylavel.mfm.targeted_ads;

public enum Orientation {

    /**
     * TargetedAds are displayed in landscape orientation
     */
    LANDSCAPE,

    /**
     * TargetedAds are displayed in portrait orientation
     */
    PORTRAIT,

    /**
     * TargetedAds are displayed in both, portrait and landscape orientations
     */
    ALL;

    /**
     * Matching ignores case, so "portrait" gives PORTRAIT; a null or unrecognised name, including
     * an empty one, falls back to ALL.
     */
    public static Orientation getByCaseInsensitiveNameOrAll(String name) {
        for (Orientation orientation : Orientation.values()) {
            if (orientation.name().equalsIgnoreCase(name)) {
                return orientation;
            }
        }
        return ALL;
    }
}
