// Stand-in for local runs: the citux date picker is not served. Written from what
// com.cylavel.mfm.ui.daterangepicker calls.
package com.github.citux.datetimepicker.date;

import java.util.Calendar;

/** What the month list and month views ask of their owner. Months are 0-based, as in Calendar. */
public interface DatePickerController {
    void onYearSelected(int year);

    void onDayOfMonthSelected(int year, int month, int day);

    void registerOnDateChangedListener(DatePickerDialog.OnDateChangedListener listener);

    MonthAdapter.CalendarDay getSelectedDay();

    int getFirstDayOfWeek();

    int getMinYear();

    int getMaxYear();

    /** Null when there is no lower limit. */
    Calendar getMinDate();

    /** Null when there is no upper limit. */
    Calendar getMaxDate();

    /** Null when no day is decorated. */
    DayDecorator getDayDecorator();

    void tryVibrate();
}
