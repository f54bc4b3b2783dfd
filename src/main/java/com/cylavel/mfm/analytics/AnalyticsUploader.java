/*
 * Posts queued analytics events to the AnalyticsService REST endpoint and builds the audit block
 * embedded in other requests. Both paths share buildPayload, which serializes each event with
 * toJson and the given time conversion and adds the token fields only when present.
 */
package com.cylavel.mfm.analytics;

import com.cylavel.common.lang.CollectionHelper;
import com.cylavel.common.lang.JsonBuilder;
import com.cylavel.common.lang.function.Function;
import com.cylavel.mfm.MwRestClient;
import com.cylavel.mfm.auth.MemberScoped;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

@MemberScoped
class AnalyticsUploader extends MwRestClient
{
    @Inject
    private AnalyticsUploader()
    {
        super("AnalyticsService");
    }

    void uploadEvents(List<MwAnalyticsEvent> pending, Function<Long, Long> time)
    {
        // Null or empty lists post nothing; the first event's detail and context go out as the
        // RefreshToken and MemberToken fields, which holds for the whole batch because
        // uploadPending drains only events sharing those values.
        if (CollectionHelper.isNotEmptyOrNull(pending))
        {
            var payload = buildPayload(time, pending.get(0).detail, pending.get(0).context, pending);
            postTextWith(null, "Events", payload);
        }
    }

    static void sendAuditEvents(Function<Long, Long> time,
            JsonBuilder request,
            List<MwAnalyticsEvent> drained)
    {
        // Leaves the request untouched when nothing was drained; otherwise adds one token-free
        // payload wrapped in a single-element collection under AuditEvents.
        if (drained.isEmpty()) return;

        var payload = buildPayload(time, null, null, drained);
        request.put("AuditEvents", Collections.singleton(payload));
    }

    private static JsonBuilder buildPayload(Function<Long, Long> time,
            String refreshToken,
            String memberToken,
            Iterable<MwAnalyticsEvent> events)
    {
        var event = new JsonBuilder();
        event.put("Events", CollectionHelper.transform(events,
                (Function<MwAnalyticsEvent, JsonBuilder>) e -> buildEventPayload(time, e)));
        // Null tokens are omitted rather than written as JSON null.
        if (refreshToken != null) event.put("RefreshToken", (CharSequence) refreshToken);
        if (memberToken != null) event.put("MemberToken", (CharSequence) memberToken);
        return event;
    }

    private static JsonBuilder buildEventPayload(Function time, MwAnalyticsEvent mwAnalyticsEvent)
    {
        return mwAnalyticsEvent.toJson(time);
    }
}
