// Stand-in for local runs: the citux date picker is not served. Written from what
// com.cylavel.mfm.ui.daterangepicker calls.
package com.github.citux.datetimepicker.date;

import java.util.Calendar;

/** Marks some days: their number is drawn in getTextColor, their selection circle in getCircleColor. */
public interface DayDecorator {
    int getTextColor();

    int getCircleColor();

    boolean isDecorated(Calendar day);
}
