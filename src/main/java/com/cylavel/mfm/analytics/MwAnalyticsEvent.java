/*
 * Holds one immutable analytics event and serializes it to JSON with a Type name, a UTC ISO-8601
 * timestamp and an Attributes object. toJson chooses attributes by type: SCREEN carries only the
 * screen, EVENT adds action, result and value, and TIMING adds action, result and interval. The
 * stored timestamp goes through the caller's converter before formatting. toJson does not write
 * detail or context.
 */
package com.cylavel.mfm.analytics;

import com.fasterxml.jackson.databind.util.ISO8601Utils;
import com.cylavel.common.lang.JsonBuilder;
import com.cylavel.common.lang.function.Function;

import java.util.Date;

import javax.annotation.Nullable;

public class MwAnalyticsEvent {
    public enum EventType {
        SCREEN("Screen"),
        EVENT("Event"),
        TIMING("Timing"),
        ;

        public final String value;

        EventType(String value) {
            this.value = value;
        }
    }

    final EventType type;
    final String screen;
    final String action;
    final String result;
    /**
     * Boxed so an event can carry no value; only EVENT writes it to the JSON.
     */
    final Double value;
    final int interval;

    @Nullable
    public final String detail;

    @Nullable
    public final String context;

    private final long timestamp;

    MwAnalyticsEvent(EventType type, String screen, String action, String result, Double value, int interval, @Nullable String detail, String context, long timestamp) {
        this.type = type;
        this.screen = screen;
        this.action = action;
        this.result = result;
        this.value = value;
        this.interval = interval;
        this.detail = detail;
        this.context = context;
        this.timestamp = timestamp;
    }

    JsonBuilder toJson(Function<Long, Long> timeConverter) {
        JsonBuilder attrs = new JsonBuilder();
        switch (type) {
            case SCREEN:
                attrs.put("Screen", screen);
                break;
            case EVENT:
                attrs.put("Screen", screen).put("Action", action).put("Result", result)
                        .put("Value", value);
                break;
            case TIMING:
                attrs.put("Screen", screen).put("Action", action).put("Result", result)
                        .put("Interval", interval);
                break;
        }
        // The second argument, true, keeps milliseconds in the formatted time.
        return new JsonBuilder().put("Type", type.value)
                .put("TimeStampUtc",
                        ISO8601Utils.format(new Date(timeConverter.apply(timestamp)), true))
                .put("Attributes", attrs);

    }
}
