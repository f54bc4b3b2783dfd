/*
 * Holds the start and end of a two-tap date range selection for the picker, together with the
 * bounds and colors the picker reads. setDateRange seeds both ends and arms pendingFirstSelection.
 * onDayOfMonthSelected then alternates between starting a one-day range and completing it,
 * swapping the ends if the second tap is earlier. Each change is pushed to the registered
 * DateRangeListeners as new CalendarDay objects. The min and max date setters are cross-checked
 * against the select-date setters, so the order of these calls matters.
 */
package com.cylavel.mfm.ui.daterangepicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Locale;

public class DateRangeController implements com.github.citux.datetimepicker.date.DatePickerController {

    /**
     * Year bounds reported to the picker whenever no min or max date is set.
     */
    private static final int defaultMinYear = 1900;
    private static final int defaultMaxYear = 2100;

    /**
     * Locale.US makes Calendar.getFirstDayOfWeek(), which getFirstDayOfWeek() returns, Sunday.
     */
    private final Calendar startDate = Calendar.getInstance(Locale.US);
    private final Calendar endDate = Calendar.getInstance(Locale.US);
    private Calendar minDate;
    private Calendar maxDate;
    private Calendar minSelectDate;
    private Calendar maxSelectDate;
    private int minYear = defaultMinYear;
    private int maxYear = defaultMaxYear;
    /**
     * Set by setDateRange so that the first tap starts a fresh range even when the seeded start
     * and end are the same day.
     */
    private boolean pendingFirstSelection;
    private boolean dateRangeSet;
    private Integer minDaysColor;
    private Integer maxDaysColor;
    private com.github.citux.datetimepicker.date.DayDecorator dayDecorator;

    /**
     * A null argument leaves that end unchanged. Listeners are notified before the flags are set,
     * so a listener that calls isDateRangeSet during the first call sees false.
     */
    public void setDateRange(Calendar start, Calendar end) {
        if (start != null)
            startDate.setTimeInMillis(start.getTimeInMillis());
        if (end != null)
            endDate.setTimeInMillis(end.getTimeInMillis());
        notifyDateRangeChanged();
        dateRangeSet = true;
        pendingFirstSelection = true;
    }

    public com.github.citux.datetimepicker.date.MonthAdapter.CalendarDay getStartDate() {
        return new com.github.citux.datetimepicker.date.MonthAdapter.CalendarDay(startDate);
    }

    /**
     * The end is the picker's selected day, so getEndDate and getSelectedDay report the same day.
     */
    public com.github.citux.datetimepicker.date.MonthAdapter.CalendarDay getEndDate() {
        return getSelectedDay();
    }

    /**
     * Same condition as the first branch of onDayOfMonthSelected; keep the two identical.
     */
    public boolean isSelectingEnd() {
        // True when the next tap will begin a new range: either a first selection is pending or
        // the range already spans more than one day.
        return pendingFirstSelection
                || startDate.get(Calendar.YEAR) != endDate.get(Calendar.YEAR)
                || startDate.get(Calendar.MONTH) != endDate.get(Calendar.MONTH)
                || startDate.get(Calendar.DAY_OF_MONTH) != endDate.get(Calendar.DAY_OF_MONTH);
    }

    @Override
    public void onYearSelected(int i) {

    }

    @Override
    public void tryVibrate() {

    }

    @Override
    public void onDayOfMonthSelected(int selectedDay, int month, int dayOfMonth) {
        // Example: start and end are both 5 Mar and nothing is pending. Tapping 2 Mar sets end to
        // 2 Mar and finds start after end, so end becomes 5 Mar and start becomes 2 Mar. The next
        // tap then starts a new range because the ends now differ.
        if (pendingFirstSelection
                || startDate.get(Calendar.YEAR) != endDate.get(Calendar.YEAR)
                || startDate.get(Calendar.MONTH) != endDate.get(Calendar.MONTH)
                || startDate.get(Calendar.DAY_OF_MONTH) != endDate.get(Calendar.DAY_OF_MONTH)) {
            // First tap of a range: both ends become the tapped day, which gives a one-day range.
            startDate.set(selectedDay, month, dayOfMonth);
            endDate.set(selectedDay, month, dayOfMonth);
        } else {
            endDate.set(selectedDay, month, dayOfMonth);
            if (startDate.after(endDate)) {
                endDate.set(startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH), startDate.get(Calendar.DAY_OF_MONTH));
                startDate.set(selectedDay, month, dayOfMonth);
            }
        }
        pendingFirstSelection = false;
        notifyDateRangeChanged();
    }

    @Override
    public void registerOnDateChangedListener(com.github.citux.datetimepicker.date.DatePickerDialog.OnDateChangedListener daySelectionListener) {

    }

    public void setDaySelectionListener(com.github.citux.datetimepicker.date.DatePickerDialog.OnDateChangedListener daySelectionListener) {
    }

    public void addListener(DateRangeListener listener) {
        listeners.add(listener);
    }

    @Override
    public com.github.citux.datetimepicker.date.MonthAdapter.CalendarDay getSelectedDay() {
        return new com.github.citux.datetimepicker.date.MonthAdapter.CalendarDay(endDate);
    }

    @Override
    public int getFirstDayOfWeek() {
        return startDate.getFirstDayOfWeek();
    }

    @Override
    public int getMinYear() {
        return minYear;
    }

    @Override
    public int getMaxYear() {
        return maxYear;
    }

    @Override
    public Calendar getMinDate() {
        return minDate;
    }

    @Override
    public Calendar getMaxDate() {
        return maxDate;
    }

    public Calendar getMinSelectDate() {
        return minSelectDate;
    }

    public void setMinSelectDate(Calendar minSelectDate) {
        // Calendar.before returns false for a null argument, so when minDate is null any
        // minSelectDate passes this check.
        if(minSelectDate != null && minSelectDate.before(minDate))
            throw new IllegalArgumentException("minSelectDate must be >= minDate");
        this.minSelectDate = minSelectDate;
    }

    public Calendar getMaxSelectDate() {
        return maxSelectDate;
    }

    public void setMaxSelectDate(Calendar maxSelectDate) {
        if(maxSelectDate != null && maxSelectDate.after(maxDate))
            throw new IllegalArgumentException("maxSelectDate must be <= maxDate");
        this.maxSelectDate = maxSelectDate;
    }


    /**
     * The same null rule applies: with no minSelectDate the check passes. minYear follows the
     * date's year, so a minDate in 2015 limits the picker to 2015 onward, and null restores 1900.
     */
    public void setMinDate(Calendar minDate) {
        if(minDate != null && minDate.after(minSelectDate))
            throw new IllegalArgumentException("minDate must be <= minSelectDate");
        this.minDate = minDate;
        this.minYear = minDate == null ? defaultMinYear : minDate.get(Calendar.YEAR);
    }

    public void setMaxDate(Calendar maxDate) {
        if(maxDate != null && maxDate.before(maxSelectDate))
            throw new IllegalArgumentException("maxDate must be >= maxSelectDate");
        this.maxDate = maxDate;
        // A maxDate in 2030 caps the picker's years at 2030, and null restores 2100.
        this.maxYear = maxDate == null ? defaultMaxYear : maxDate.get(Calendar.YEAR);
    }

    /**
     * Listeners are notified in insertion order. The controller has no way to remove them.
     */
    private final Collection<DateRangeListener> listeners = new ArrayList<>();


    public boolean isDateRangeSet() {
        return dateRangeSet;
    }

    /**
     * Each listener receives new CalendarDay objects built from the current start and end.
     */
    protected void notifyDateRangeChanged() {
        for (DateRangeListener listener : listeners) {
            listener.onDateRangeChanged(getStartDate(), getEndDate());
        }
    }

    public Integer getMinDaysColor() {
        return minDaysColor;
    }

    public void setMinDaysColor(final Integer minDaysColor) {
        this.minDaysColor = minDaysColor;
    }

    public Integer getMaxDaysColor() {
        return maxDaysColor;
    }

    public void setMaxDaysColor(final Integer maxDaysColor) {
        this.maxDaysColor = maxDaysColor;
    }

    public com.github.citux.datetimepicker.date.DayDecorator getDayDecorator() {
        return dayDecorator;
    }

    public void setDayDecorator(final com.github.citux.datetimepicker.date.DayDecorator dayDecorator) {
        this.dayDecorator = dayDecorator;
    }
}
