/*
 * Mutable pair of Joda LocalDate bounds, with helpers that format each end as zero-padded
 * year-month-day text.
 */
package com.cylavel.mfm.accounts;

import java.util.Locale;

public class DateRange {

    private static final org.joda.time.format.DateTimeFormatter DATE_FORMAT =
            org.joda.time.format.DateTimeFormat.forPattern("yyyy-MM-dd").withLocale(Locale.US);

    public org.joda.time.LocalDate start;
    public org.joda.time.LocalDate end;

    public DateRange(org.joda.time.LocalDate start, org.joda.time.LocalDate end) {
        this.start = start;
        this.end = end;
    }

    /**
     * Months are 1-based, as in Joda. An impossible day, such as 31 in a 30-day month, makes the
     * LocalDate constructor throw.
     */
    public DateRange(int startYear, int startMonth, int startDay, int endYear, int endMonth, int endDay) {
        start = new org.joda.time.LocalDate(startYear, startMonth, startDay);
        end = new org.joda.time.LocalDate(endYear, endMonth, endDay);
    }

    public String formatStart() {
        return start.toString(DATE_FORMAT);
    }

    public String formatEnd() {
        return end.toString(DATE_FORMAT);
    }
}
