/*
 * Singleton AnalyticsSink that forwards timing events to every sink through AnalyticsFacade,
 * outcomes to AdobeAnalytics and the enabled check to the Adobe gate. It also supplies the GUID
 * from the current session.
 */
package com.cylavel.mfm.analytics;

import com.cylavel.common.lang.LangUtils;
import com.cylavel.mfm.MemberSessionInitializer;
import com.cylavel.mfm.auth.AuthSessionManager;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

@Singleton
public class DefaultAnalyticsSink implements AnalyticsSink {
    @Inject
    private AuthSessionManager loginService;

    @Inject
    private Provider<MemberSessionInitializer> accountProvider;

    @Inject
    private DefaultAnalyticsSink() {
    }

    @Override
    public void trackTiming(String screen, String action, String result, int interval) {
        AnalyticsFacade.trackTimingAlways(screen, action, result, interval);
    }

    @Override
    public void trackOutcome(String action, boolean result, @Nullable String detail) {
        AdobeAnalytics.trackOutcomeWithDetail(action, result, detail);
    }

    @Override
    public String getGuid() {
        // Returns an empty string, never null, when logged out or when accountsJson is null; the
        // provider is resolved only on the logged-in path.
        return loginService.isLoggedIn() ? LangUtils.firstNonNull(accountProvider.get().accountsJson, "") : "";
    }

    @Override
    public boolean isEnabled() {
        return AdobeAnalytics.AdobeAnalyticsGate.isEnabled();
    }

}
