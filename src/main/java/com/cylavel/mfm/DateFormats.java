package com.cylavel.mfm;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Specifies common date formats used in the application.
 */
public class DateFormats {
	/**
	 * Locale.US keeps month names in English whatever the device locale.
	 */
	private static final String LONG_DATE_PATTERN = "MMMM d, yyyy";
	private static final String SHORT_DATE_PATTERN = "MMM d, yyyy";

	/** The "long" date format for Joda. Example: June 6, 2013 */
	public static final DateTimeFormatter longJodaFormat = DateTimeFormat.forPattern(LONG_DATE_PATTERN).withLocale(Locale.US);

	/** The "long" date format. Example: June 6, 2013 */
	public static final DateFormat longDateFormat = new SimpleDateFormat(LONG_DATE_PATTERN, Locale.US);

	/** The short date format for Joda. Example: Jun 6, 2013 */
	public static final DateTimeFormatter shortJodaFormat = DateTimeFormat.forPattern(SHORT_DATE_PATTERN).withLocale(Locale.US);

	/** The date&time format. Example: Jun 6, 2013, 9:42 PM */
	public static final DateFormat dateTimeFormat = new SimpleDateFormat("MMM d, yyyy, h:mm a", Locale.US);

	/** The "month&year" date format. Example: June, 2013 */
	public static final DateFormat monthYearFormat = new SimpleDateFormat("MMMM, yyyy", Locale.US);

	/** The year-only format. Example: 2013 */
	public static final DateFormat yearFormat = new SimpleDateFormat("yyyy", Locale.US);

	private static final DateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

	private DateFormats() {
	}

	public static String formatLongDate(String longJodaDate) {
		return org.joda.time.DateTime.parse(longJodaDate).toString(DateFormats.longJodaFormat);
	}

	/**
	 * Formats the date using the {@link #longDateFormat}; returns the input unchanged if it can't be parsed.
	 * @param isoDate Date in ISO format (yyyy-MM-dd).
	 */
	public static String isoToLongDate(String isoDate) {
		String formatted;
		try {
			// "2013-06-06" gives "June 6, 2013". Parsing is lenient and ignores trailing text, so
			// "2013-13-01" gives "January 1, 2014" and "2013-06-06T10:00" still parses.
			formatted = longDateFormat.format(isoDateFormat.parse(isoDate));
		} catch(Throwable e) {
			// Any failure, including null input, returns the input as is.
			formatted = isoDate;
		}
		return formatted;
	}
}
