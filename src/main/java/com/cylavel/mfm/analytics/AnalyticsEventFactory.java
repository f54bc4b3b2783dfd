/*
 * Builds analytics events stamped with the current session values and the device's
 * elapsed-realtime clock; AnalyticsManager calls createEvent for every tracked action before
 * queuing the result.
 */
package com.cylavel.mfm.analytics;

import android.os.SystemClock;
import android.text.TextUtils;

import com.cylavel.mfm.MemberCredentials;
import com.cylavel.mfm.auth.AuthSessionManager;
import com.cylavel.mfm.auth.NullableValue;
import com.cylavel.mfm.iws.Settings2;

import javax.inject.Inject;
import javax.inject.Provider;

class AnalyticsEventFactory
{
    @Inject
    private Provider<Settings2> iwsSettingsProvider;
    @Inject
    private Provider<NullableValue> sessionProvider;
    @Inject
    private AuthSessionManager authState;
    @Inject
    private Provider<MemberCredentials> memberTokenProvider;

    MwAnalyticsEvent createEvent(MwAnalyticsEvent.EventType eventType, String detail, String screen, String action, Double result, int secondsToWait)
    {
        String refreshToken = sessionProvider.get().value;
        // The member token is read only while logged in, so events created while logged out carry
        // null for it.
        String memberToken = authState.isLoggedIn() ? memberTokenProvider.get().getMemberToken() : null;
        // An empty or null refresh token marks the detail with a leading '~', e.g. detail "login"
        // becomes "~login"; the timestamp is milliseconds since boot, not wall-clock time.
        return new MwAnalyticsEvent(
                eventType,
                TextUtils.isEmpty(refreshToken) ? '~' + detail : detail,
                screen,
                action,
                result,
                secondsToWait,
                refreshToken,
                memberToken,
                SystemClock.elapsedRealtime());
    }
}
