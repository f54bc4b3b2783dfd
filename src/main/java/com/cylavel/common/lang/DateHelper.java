/*
 * Date utilities built on java.util and Joda-Time: a weekend test, the current hour,
 * null-on-failure parsing, English ordinal day suffixes and a per-thread SimpleDateFormat holder.
 * ThreadLocalDateFormatter keeps a soft reference to a ThreadLocal, so each thread gets its own
 * SimpleDateFormat, which is not thread-safe, while the whole set can be reclaimed under memory
 * pressure and rebuilt on next use.
 */
package com.cylavel.common.lang;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.DateTime;

public class DateHelper {
    public static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    static boolean isWeekend(Calendar calendar) {
        // Returns false for a null calendar or one whose DAY_OF_WEEK field is not marked as set;
        // it does not force the field to be computed.
        return calendar != null && calendar.isSet(Calendar.DAY_OF_WEEK)
                && (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY
                || calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY);
    }

    public static int getCurrentHour() {
        // Uses the default time zone; the range is 0 to 23.
        return new GregorianCalendar().get(Calendar.HOUR_OF_DAY);
    }

    /**
     * Any failure, including null or malformed text, yields null.
     */
    public static DateTime parseOrNull(org.joda.time.format.DateTimeFormatter format, String text) {
        try {
            return format.parseDateTime(text);
        } catch (Throwable t) {
            return null;
        }
    }

    public static String toOrdinal(Date date) {
        final Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        final int day = cal.get(Calendar.DAY_OF_MONTH);
        // 11, 12 and 13 take th even though they end in 1, 2 and 3: 12 gives 12th, while 22 gives
        // 22nd and 31 gives 31st.
        if (day >= 11 && day <= 13) {
            return day + "th";
        }
        switch (day % 10) {
            case 1:
                return day + "st";
            case 2:
                return day + "nd";
            case 3:
                return day + "rd";
            default:
                return day + "th";
        }
    }

    public static class ThreadLocalDateFormatter {
        private Reference<ThreadLocal<DateFormat>> cachedFormat;

        private final String format;

        public ThreadLocalDateFormatter(String format) {
            this.format = format;
        }

        /**
         * Unchecked variant: ParseException is wrapped in IllegalStateException.
         */
        public Date parse2(String s) {
            try {
                return getFormat().parse(s);
            } catch (ParseException e) {
                throw new IllegalStateException(e);
            }
        }

        public Date parseChecked(String s) throws ParseException {
            return getFormat().parse(s);
        }

        public String format2(Object date) {
            return date == null
                    ? getFormat().format((Date) date)
                    : getFormat().format(date);
        }

        /**
         * If the soft reference was cleared, a new ThreadLocal is created, so each thread builds a
         * fresh SimpleDateFormat with the stored pattern and Locale.US.
         */
        private DateFormat getFormat() {
            if (cachedFormat == null) {
                final ThreadLocal<DateFormat> format = newThreadLocalFormat();
                cachedFormat = new SoftReference<>(format);
                return format.get();
            } else {
                ThreadLocal<DateFormat> threadLocalFormat = cachedFormat.get();
                if (threadLocalFormat == null) {
                    threadLocalFormat = newThreadLocalFormat();
                    cachedFormat = new SoftReference<>(threadLocalFormat);
                }
                return threadLocalFormat.get();
            }
        }

        private ThreadLocal<DateFormat> newThreadLocalFormat() {
            return new ThreadLocal<DateFormat>() {
                @Override
                protected DateFormat initialValue() {
                    return createFormat();
                }

                protected DateFormat createFormat() {
                    return new SimpleDateFormat(format, Locale.US);
                }
            };
        }
    }

    private DateHelper() {
    }
}
