/*
 * Plain data holder: an enabled flag, a start and end date, and a month count.
 */
package com.cylavel.mfm.edocs.json;

import androidx.annotation.Keep;

import org.joda.time.LocalDate;

@Keep
public class SettingsEntity {
    public boolean isEnabled;
    public LocalDate startDate;
    public LocalDate endDate;
    public int loadMoreMonths;
}
