package com.cylavel.mfm.analytics;

import com.cylavel.common.lang.JsonBuilder;
import com.cylavel.common.lang.function.Supplier;

import javax.annotation.Nonnull;

/**
 * Implemented by AnalyticsManager, which moves queued events into an audit request.
 */
public interface AnalyticsSender
{
    /**
     * Moves the matching pending events into {@code audit} and returns the value of {@code generator}.
     */
    String track(@Nonnull String subject,
            String purchaseId,
            @Nonnull JsonBuilder audit,
            @Nonnull Supplier<String> generator);

}
