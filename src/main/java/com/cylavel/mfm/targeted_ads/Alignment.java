package com.cylavel.mfm.targeted_ads;

public enum Alignment {

    /**
     * Targeted Ad is located at the top
     */
    TOP,

    /**
     * Targeted Ad is located at the bottom
     */
    BOTTOM,

    /**
     * Targeted Ad is located in both Top and Bottom locations
     */
    ALL;

    /**
     * Matching ignores case, so "top" gives TOP; a null or unknown name falls back to ALL.
     */
    public static Alignment getByCaseInsensitiveNameOrAll(String name) {
        for (Alignment alignment : Alignment.values()) {
            if (alignment.name().equalsIgnoreCase(name)) {
                return alignment;
            }
        }
        return ALL;
    }
}
