/*
 * Shows single-date picker dialogs and builds the text shown or announced for a chosen date range.
 * The three showDatePicker variants all pass their arguments to showDatePickerDialog, which opens
 * a DateRangePickerDialog seeded from a Calendar and returns the picked day as a new
 * GregorianCalendar. formatDateRange and formatDateRangeWithTitle pick a formatter by year and
 * fill a title template. describeDay reuses them to announce the controller's current selection
 * for accessibility. toJodaDate and toCalendar convert between the picker's day type, Joda
 * LocalDate and Calendar.
 */
package com.cylavel.mfm.ui;

import androidx.annotation.Nullable;

import com.google.common.collect.ImmutableMap;
import com.cylavel.common.android.Android;
import com.cylavel.common.lang.function.Consumer;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.accessibility.AccessibilityUtils;
import com.cylavel.mfm.ui.daterangepicker.BlockedDateStyle;
import com.cylavel.mfm.ui.daterangepicker.DateRangeController;
import com.cylavel.mfm.ui.daterangepicker.DateRangeDayPickerView;
import com.cylavel.mfm.ui.daterangepicker.DateRangePickerDialog;
import com.cylavel.ofxclmobile.R;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DateRangeHelper {
    /**
     * Both formatters use Locale.US, so month abbreviations are English whatever the device
     * locale; the short form leaves out the year.
     */
    private static final DateTimeFormatter SHORT_DATE_FORMAT = DateTimeFormat.forPattern("MMM dd").withLocale(Locale.US);
    private static final DateTimeFormatter LONG_DATE_FORMAT = DateTimeFormat.forPattern("MMM dd, yyyy").withLocale(Locale.US);

    /**
     * Plain picker: no blocked-date style, no title, no min or max bound and no warning.
     */
    public static void showDatePicker(Consumer<Calendar> callback, Calendar startingDate) {
        showDatePickerDialog(callback, startingDate, null, false, null, null, null, null);
    }

    public static void showDatePickerRange(Consumer<Calendar> callback, Calendar startingDate, Calendar min, Calendar max) {
        showDatePickerDialog(callback, startingDate, null, false, null, min, max, null);
    }

    public static void showDatePickerWithOptions(Consumer<Calendar> callback, Calendar startingDate,
                                                 BlockedDateStyle blockedDateStyle, boolean allowDisabledSelection,
                                                 @Nullable String dialogTitle, Calendar min, Calendar max) {
        showDatePickerDialog(callback, startingDate, blockedDateStyle,
                allowDisabledSelection, dialogTitle, min, max, null);
    }

    /**
     * Every other show method ends here; min and max limit the selectable range, and
     * blockedDateStyle, dialogTitle and warningMsg may each be null.
     */
    public static void showDatePickerDialog(Consumer<Calendar> callback, Calendar startingDate,
                                            @Nullable BlockedDateStyle blockedDateStyle, boolean allowDisabledSelection,
                                            @Nullable String dialogTitle, @Nullable Calendar min,
                                            @Nullable Calendar max, @Nullable String warningMsg) {
        // The picker is seeded with the year, zero-based Calendar month and day of startingDate,
        // which must be non-null since its fields are read directly; it is shown on the current
        // activity's fragment manager under the tag datePicker.
        DateRangePickerDialog.newInstance(
                new com.github.citux.datetimepicker.date.DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(com.github.citux.datetimepicker.date.DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                        // The listener's month goes straight into GregorianCalendar, whose months
                        // are zero-based like the Calendar.MONTH used to seed the picker; the new
                        // calendar has no time of day.
                        callback.accept(new GregorianCalendar(year, monthOfYear, dayOfMonth));
                    }
                },
                startingDate.get(Calendar.YEAR),
                startingDate.get(Calendar.MONTH),
                startingDate.get(Calendar.DAY_OF_MONTH),
                blockedDateStyle, allowDisabledSelection, dialogTitle, min, max, warningMsg)
                .show(Android.getActivity().getFragmentManager(), "datePicker");
    }

    /**
     * Uses the app's standard range header string as the title template.
     */
    public static String formatDateRange(LocalDate startDate, LocalDate endDate) {
        return formatDateRangeWithTitle(Android.getString(R.string.dateRangePickerHeader), startDate, endDate);
    }

    public static String formatDateRangeWithTitle(CharSequence title, LocalDate startDate, LocalDate endDate) {
        // The formatter is chosen from the start year alone, so a range that runs from a past year
        // into the current year prints both ends with the year.
        DateTimeFormatter formatter = formatterFor(startDate.getYear());

        // A one-day range is just the formatted date with no title; otherwise the title's
        // startDate and endDate keys are replaced with the formatted ends.
        return startDate.equals(endDate)
                ? startDate.toString(formatter)
                : MfmApp.substituteTextWithMap(title, ImmutableMap.of(
                "startDate", startDate.toString(formatter),
                "endDate", endDate.toString(formatter)));
    }

    /**
     * Dates in the current year print as a month abbreviation and a two-digit day; any other year
     * adds a comma and a four-digit year. The current year is read from LocalDate.now on every
     * call.
     */
    public static DateTimeFormatter formatterFor(int year) {
        return year == LocalDate.now().getYear() ? SHORT_DATE_FORMAT : LONG_DATE_FORMAT;
    }

    public static LocalDate toJodaDate(com.github.citux.datetimepicker.date.MonthAdapter.CalendarDay date) {
        // Starts from today and replaces year, month and day in turn. The month gets one added
        // because Joda counts months from 1, while the picker's month is treated as zero-based, as
        // in Calendar.
        return new LocalDate().withYear(date.getYear()).withMonthOfYear(date.getMonth() + 1).withDayOfMonth(date.getDay());
    }

    public static Calendar toCalendar(LocalDate d) {
        // A null date gives a null Calendar, so optional bounds can be passed straight through.
        if (d == null)
            return null;

        // The calendar is set from LocalDate.toDate, which gives the start of that day in the
        // default time zone.
        Calendar c = Calendar.getInstance(Locale.US);

        c.setTime(d.toDate());

        return c;
    }

    /**
     * Announces the selection on view: the date argument when start and end are the same day,
     * otherwise the controller's whole range.
     */
    public static void describeDay(DateRangeDayPickerView view, DateRangeController controller, LocalDate date) {
        com.github.citux.datetimepicker.date.MonthAdapter.CalendarDay startDate = controller.getStartDate();
        com.github.citux.datetimepicker.date.MonthAdapter.CalendarDay endDate = controller.getEndDate();
        String message;

        // In the one-day case the announced date is the date argument, not the controller's start
        // date.
        if (sameDate(startDate, endDate))
            message = MfmApp.formatResource(R.string.accessibilityDateRangeSelectedOneDate,
                    "value", date.toString(formatterFor(date.getYear())));
        else
            message = MfmApp.formatResource(R.string.accessibilityDateRangeSelectRange,
                    "dateRange", formatDateRangeWithTitle(
                            Android.getString(R.string.accessibilityDateRangePickerDialogTitle),
                            toJodaDate(startDate), toJodaDate(endDate)));

        AccessibilityUtils.announce(view, message);
    }

    /**
     * Compares the picker's day type field by field: year, month and day.
     */
    private static boolean sameDate(com.github.citux.datetimepicker.date.MonthAdapter.CalendarDay first,
                                    com.github.citux.datetimepicker.date.MonthAdapter.CalendarDay second) {
        return first.getYear() == second.getYear() && first.getMonth() == second.getMonth() && first.getDay() == second.getDay();
    }

    /**
     * Static helpers only; the private constructor blocks instantiation.
     */
    private DateRangeHelper() {
    }
}
