/*
 * History entry holding submission and completion dates, an amount, the fiName string and one of
 * four statuses.
 */
package com.cylavel.mfm.loan_transfer.json;

import androidx.annotation.Keep;

import java.util.Date;

@Keep
public class HistoryItem {
    public Date submittedDate;

    public Date completedDate;

    public double amount;

    public String fiName;

    public Status status;

    public enum Status {PENDING, COMPLETED, REJECTED, MANUAL_PENDING}
}
