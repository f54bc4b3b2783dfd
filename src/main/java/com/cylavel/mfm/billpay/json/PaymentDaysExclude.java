/*
 * Weekdays and specific Joda LocalDate dates listed for exclusion, held in
 * Settings.paymentDaysExclude.
 */
package com.cylavel.mfm.billpay.json;

import androidx.annotation.Keep;

import java.util.List;

import org.joda.time.LocalDate;

@Keep
public class PaymentDaysExclude {
    public List<DayOfWeek> excludedDaysOfWeek;
    public List<LocalDate> excludedDates;
}
