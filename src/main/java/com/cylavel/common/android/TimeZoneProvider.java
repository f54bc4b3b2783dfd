package com.cylavel.common.android;

import java.util.Set;
import java.util.TimeZone;

public class TimeZoneProvider implements org.joda.time.tz.Provider {

    private static final Set<String> ZONE_IDS = com.google.common.collect.ImmutableSet.copyOf(TimeZone.getAvailableIDs());

    @Override
    public Set<String> getAvailableIDs() {
        return ZONE_IDS;
    }

    @Override
    public org.joda.time.DateTimeZone getZone(String id) {
        if (id == null)
            return null;

        TimeZone timeZone = TimeZone.getTimeZone(id);

        // getTimeZone maps an unknown ID to GMT. Only the offset at the current moment is passed
        // on.
        return org.joda.time.DateTimeZone.forOffsetMillis(timeZone.getOffset(System.currentTimeMillis()));
    }
}
