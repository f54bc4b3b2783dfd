package com.cylavel.mfm.accounts;

import java.util.Locale;

public class DateRange {

    /**
     * Built once and shared. Both ends use the "yyyy-MM-dd" pattern with Locale.US.
     */
    private static final org.joda.time.format.b DATE_FORMAT =
            org.joda.time.format.a.a("yyyy-MM-dd").a(Locale.US);

    public org.joda.time.m start;
    public org.joda.time.m end;

    public DateRange(org.joda.time.m start, org.joda.time.m end) {
        this.start = start;
        this.end = end;
    }

    /**
     * Takes year, month and day for each end, start first.
     */
    public DateRange(int startYear, int startMonth, int startDay, int endYear, int endMonth, int endDay) {
        start = new org.joda.time.m(startYear, startMonth, startDay);
        end = new org.joda.time.m(endYear, endMonth, endDay);
    }

    /**
     * Throws if start was left null; the same applies to end in formatEnd.
     */
    public String formatStart() {
        return start.a(DATE_FORMAT);
    }

    public String formatEnd() {
        return end.a(DATE_FORMAT);
    }
}
