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

        // getTimeZone maps an unknown ID to GMT. A zone without daylight saving is its fixed
        // offset (so "UTC" gives Joda's UTC); one with it keeps its rules, each instant its offset.
        if (!timeZone.useDaylightTime())
            return org.joda.time.DateTimeZone.forOffsetMillis(timeZone.getOffset(System.currentTimeMillis()));
        return new PlatformZone(timeZone);
    }

    /** A zone whose offsets, names and transitions come from the platform's TimeZone. */
    private static class PlatformZone extends org.joda.time.DateTimeZone {
        private static final long DAY = 86400000L;
        private final TimeZone zone;

        PlatformZone(TimeZone zone) {
            super(zone.getID());
            this.zone = zone;
        }

        @Override
        public String getNameKey(long instant) {
            return zone.getDisplayName(zone.inDaylightTime(new java.util.Date(instant)), TimeZone.SHORT);
        }

        @Override
        public int getOffset(long instant) {
            return zone.getOffset(instant);
        }

        @Override
        public int getStandardOffset(long instant) {
            return zone.getOffset(instant) - (zone.inDaylightTime(new java.util.Date(instant)) ? zone.getDSTSavings() : 0);
        }

        @Override
        public boolean isFixed() {
            return false;
        }

        @Override
        public long nextTransition(long instant) {
            return findTransition(instant, DAY);
        }

        @Override
        public long previousTransition(long instant) {
            return findTransition(instant, -DAY);
        }

        /**
         * The platform lists no transitions: days are stepped through for up to a year from the
         * instant, then the changing millisecond is found by halving. No change gives the instant.
         */
        private long findTransition(long instant, long step) {
            int offset = zone.getOffset(instant);
            long from = instant;
            for (int i = 0; i < 366; i++) {
                long to = from + step;
                if (zone.getOffset(to) != offset) {
                    while (Math.abs(to - from) > 1) {
                        long mid = from + (to - from) / 2;
                        if (zone.getOffset(mid) == offset) from = mid; else to = mid;
                    }
                    // Forward this is the first instant of the new offset; back, the last one
                    // before the instant's offset began, as Joda's zones give them.
                    return to;
                }
                from = to;
            }
            return instant;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof PlatformZone && getID().equals(((PlatformZone) other).getID());
        }

        @Override
        public int hashCode() {
            return getID().hashCode();
        }
    }
}
