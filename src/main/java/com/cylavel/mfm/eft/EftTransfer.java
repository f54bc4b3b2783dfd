package com.cylavel.mfm.eft;

import com.cylavel.mfm.FundAccount;
import com.cylavel.mfm.TransferStatus;

import java.util.Comparator;
import java.util.Date;

import org.joda.time.b_2;
import org.joda.time.m;

public class EftTransfer {
    static final Comparator<EftTransfer> CHRONOLOGICAL = new Comparator<EftTransfer>() {
        @Override
        public int compare(EftTransfer a, EftTransfer b) {
            final int result = a.processingDate.a(b.processingDate);
            return result == 0 ? a.frequency.compareTo(b.frequency) : result;
        }
    };
    long transferId;
    boolean cancellable = false;
    public String description;
    public Frequency frequency = Frequency.NONE;

    FundAccount fromAccount;
    FundAccount toAccount;

    public b_2 transferDate;
    public m processingDate;

    public String memo;
    public String amount;

    //recurring transfer only
    public m startDate;
    public m endDate;
    Integer repeatCount;
    public TransferStatus status;

    boolean processingToday;

    public Date getStartDate() {
        return startDate==null ? null : startDate.e();
    }

    public Date getEndDate() {
        return endDate==null ? null : endDate.e();
    }

    boolean isRecurring() {
        return frequency != null && frequency != Frequency.NONE;
    }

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
