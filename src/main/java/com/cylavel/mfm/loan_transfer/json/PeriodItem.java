/*
 * Date range carried as two strings, begin and end; the no-argument constructor leaves both null.
 */
package com.cylavel.mfm.loan_transfer.json;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

@Keep
public class PeriodItem {
    public String dateBegin;
    public String dateEnd;

    public PeriodItem(@NonNull String begin, @NonNull String end) {
        this.dateBegin = begin;
        this.dateEnd = end;
    }

    public PeriodItem() {
    }
}
