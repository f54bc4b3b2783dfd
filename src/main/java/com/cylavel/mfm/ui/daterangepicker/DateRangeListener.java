package com.cylavel.mfm.ui.daterangepicker;

/**
 * Called after every range change, with the controller's current start and end, including the
 * change made by setDateRange.
 */
public interface DateRangeListener {
    void onDateRangeChanged(com.github.citux.datetimepicker.date.e.a start, com.github.citux.datetimepicker.date.e.a end);
}
