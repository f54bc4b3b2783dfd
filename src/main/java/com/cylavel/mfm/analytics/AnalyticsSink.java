package com.cylavel.mfm.analytics;

import javax.annotation.Nullable;

/**
 * Interop with analytics frameworks and libraries
 */
public interface AnalyticsSink {
    /**
     * Record a timing event.
     *
     * @param screen screen label
     * @param action action label
     * @param result result label
     * @param interval measured interval
     */
    void trackTiming(String screen, String action, String result, int interval);

    /**
     * Log the outcome of an action
     * @param action screen or action identifier
     * @param result success or failure of the operation
     * @param detail guid to use when none is known
     */
    void trackOutcome(String action, boolean result, @Nullable String detail);

    /**
     * User identifier
     */
    String getGuid();

    /**
     * Check if Adobe analytics is enabled
     */
    boolean isEnabled();
}
