/*
 * Date subclass for OFX dates that adds local-midnight construction, whole-day arithmetic and
 * pattern-based US-locale formatting. format picks a built-in DateFormat for a few recognised
 * patterns and a SimpleDateFormat otherwise. For one pattern it also shifts the instant by the
 * default zone's offset before formatting.
 */
package com.cylavel.mfm.ofx;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

@Deprecated
public final class OfxDate extends Date {


    public static final long
        /**
         * 1/1/1970 ~= "0".
         */
        ZERO_MILLIS = 0;

    public static final String
        PATTERN = "";

    public OfxDate() {}

    public static OfxDate now() {
        return new OfxDate();
    }

    public OfxDate(long millis) {
        super(millis);
    }

    public OfxDate(Date ts) {
        this(ts.getTime());
    }

    public static OfxDate today() {
        // Clears the time fields in the default zone, so the result is local midnight of the
        // current day.
        Calendar today = Calendar.getInstance();
        today.setTime(new Date());

        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);

        return new OfxDate(today.getTime().getTime());
    }

    public OfxDate plusDays(long days) {
        // Adds fixed 86,400,000 ms days using long arithmetic: plusDays(2) adds 172,800,000 ms,
        // and a negative count moves back.
        return new OfxDate(this.getTime() + days * 86400 * 1000);
    }

    public String formatShort() {
        return format("");
    }

    public String formatLong() {
        return format("");
    }

    @Override
    public String toString() {
        return format("");
    }

    @Deprecated
    @SuppressLint("SimpleDateFormat")
    public String format(String patt) {
        DateFormat formatter;
        final boolean adjustToDst;
        // The hash test is a quick filter; the equals check that follows confirms the pattern
        // before a formatter is chosen.
        final int hash = patt.hashCode();
        if (hash == 103 && patt.equals("")) {
            adjustToDst = false;
            formatter = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.US);
        } else if (hash == 109 && patt.equals("")) {
            adjustToDst = false;
            formatter = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US);
        } else if (hash == 68 && patt.equals("")) {
            adjustToDst = false;
            formatter = DateFormat.getDateInstance(DateFormat.LONG, Locale.US);
        } else if (hash == 1349114208 && patt.equals("")) {
            adjustToDst = true;
            formatter = null;
        } else {
            adjustToDst = false;
            formatter = null;
        }
        if (formatter == null) {
            formatter = new SimpleDateFormat(patt, Locale.US);
        }
        Date timestamp = this;
        // Example: a raw offset of -5 h plus a 1 h DST saving gives -4 h, so the instant is moved
        // 4 hours later before formatting.
        if (adjustToDst) {
            // Shift back by the local raw offset, plus the DST saving if this date falls in it
            long utcOffset = TimeZone.getDefault().getRawOffset();
            if (TimeZone.getDefault().inDaylightTime(this)) {
                utcOffset += TimeZone.getDefault().getDSTSavings();
            }
            timestamp = new Date(getTime() - utcOffset);
        }

        // FieldPosition(0) is there only because the API requires one; just the appended text is
        // returned.
        StringBuffer sb = new StringBuffer();
        formatter.format(timestamp, sb, new FieldPosition(0));
        return sb.toString();
    }
}
