/*
 * Days of the week for bill pay JSON, each carrying the matching java.util.Calendar constant so a
 * value can be set directly as Calendar.DAY_OF_WEEK.
 */
package com.cylavel.mfm.billpay.json;

import androidx.annotation.Keep;

import java.util.Calendar;

/**
 * Keeps code shrinking from removing or renaming the constants, whose names are the JSON values.
 */
@Keep
public enum DayOfWeek {
    SUNDAY(Calendar.SUNDAY),
    MONDAY(Calendar.MONDAY),
    TUESDAY(Calendar.TUESDAY),
    WEDNESDAY(Calendar.WEDNESDAY),
    THURSDAY(Calendar.THURSDAY),
    FRIDAY(Calendar.FRIDAY),
    SATURDAY(Calendar.SATURDAY);

    private final int value;

    DayOfWeek(int value) {
        this.value = value;
    }

    /**
     * The day in java.util.Calendar numbering: Sunday is 1, Saturday is 7.
     */
    public int getValue() {
        return value;
    }
}
