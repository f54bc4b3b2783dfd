/*
 * Callback that receives a range's start and end days after each change.
 */
package com.cylavel.mfm.ui.daterangepicker;

public interface DateRangeListener {
    void onDateRangeChanged(com.github.citux.datetimepicker.date.MonthAdapter.CalendarDay start, com.github.citux.datetimepicker.date.MonthAdapter.CalendarDay end);
}
