/*
 * Holds one transfer as loaded by EftService.transfersLoader, with Joda dates plus Date getters
 * for callers that need java.util.Date. Recurrence fields are filled only for recurring transfers,
 * and getEndRecurrence works out how a recurrence ends from which of them is present.
 */
package com.cylavel.mfm.eft;

import com.cylavel.mfm.FundAccount;
import com.cylavel.mfm.TransferStatus;

import java.util.Comparator;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public class EftTransfer {
    /**
     * Orders by processing date, then by Frequency declaration order for transfers on the same
     * day; both fields must be non-null.
     */
    static final Comparator<EftTransfer> CHRONOLOGICAL = new Comparator<EftTransfer>() {
        @Override
        public int compare(EftTransfer a, EftTransfer b) {
            final int result = a.processingDate.compareTo(b.processingDate);
            return result == 0 ? a.frequency.compareTo(b.frequency) : result;
        }
    };
    long transferId;
    boolean cancellable = false;
    public String description;
    public Frequency frequency = Frequency.NONE;

    FundAccount fromAccount;
    FundAccount toAccount;

    public DateTime transferDate;
    public LocalDate processingDate;

    public String memo;
    public String amount;

    //recurring transfer only
    public LocalDate startDate;
    public LocalDate endDate;
    Integer repeatCount;
    public TransferStatus status;

    boolean processingToday;

    /**
     * Joda's toDate gives midnight of that day in the default time zone.
     */
    public Date getStartDate() {
        return startDate==null ? null : startDate.toDate();
    }

    public Date getEndDate() {
        return endDate==null ? null : endDate.toDate();
    }

    boolean isRecurring() {
        return frequency != null && frequency != Frequency.NONE;
    }

    /**
     * repeatCount takes priority over endDate, and a transfer with frequency NONE always gives
     * NO_END_DATE.
     */
    EndRecurrence getEndRecurrence() {
        if (frequency != Frequency.NONE) {
            if (repeatCount != null) {
                return EndRecurrence.NUMBER_OF_TRANSFERS;
            } else if (endDate != null) {
                return EndRecurrence.SPECIFIC_END_DATE;
            }
        }
        return EndRecurrence.NO_END_DATE;
    }
}
