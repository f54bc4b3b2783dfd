/*
 * One transaction row, with amount and running balance each as a raw and a formatted string, and
 * check image ids read through getCheckImageIds.
 */
package com.cylavel.mfm.accounts.json;

import androidx.annotation.Keep;

import com.cylavel.common.lang.LangUtils;

import org.joda.time.LocalDate;

@Keep
@SuppressWarnings("unused")
public class Transaction
{
    public String id;

    public LocalDate date;

    public Status status;

    public String description;

    public String amountFormatted;

    public String amount;

    public String runningBalanceFormatted;

    public String runningBalance;

    public String note;

    public boolean areDetailsAvailable;

    @Deprecated
    public String[] checkImages;

    public String[] checkImageIds;

    public String disputableId;



    public String[] getCheckImageIds()
    {
        // Passes checkImageIds ahead of the deprecated checkImages to LangUtils.firstNonNull, so
        // the newer field takes precedence.
        return LangUtils.firstNonNull(checkImageIds, checkImages);
    }
}
