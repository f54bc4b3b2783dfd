package com.cylavel.common.android;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * Zones that the app hands to Joda (MfmApplication sets this provider) keep daylight saving: a
 * summer instant gets the summer offset whatever the season now, and the change is found.
 */
public class TimeZoneProviderTest {
    @Test
    public void zoneKeepsDaylightSaving() {
        DateTimeZone zone = new TimeZoneProvider().getZone("America/New_York");
        long july = 1783915200000L;  // 2026-07-13T04:00:00Z, midnight in New York
        assertEquals(-4 * 3600000, zone.getOffset(july));
        assertEquals(-5 * 3600000, zone.getOffset(1768453200000L));  // 2026-01-15T05:00:00Z
        assertEquals(new LocalDate(2026, 7, 13), new LocalDate(july, zone));
        assertEquals(1772953200000L, zone.nextTransition(1768453200000L));  // 2026-03-08T07:00:00Z
        assertEquals(1772953200000L - 1, zone.previousTransition(july));
    }
}
