package com.cylavel.mfm.user_settings.json;

import androidx.annotation.Keep;

import org.joda.time.m;

/**
 * Boxed Integer and Boolean fields stay null when absent, so unset differs from false or zero.
 */
@Keep
public class AccountsSettings {
    public m transactionsMinDate;
    public m transactionsEndDate;
    public m transactionsStartDate;
    public Integer transactionsItemsPerPage;
    public String transactionsSearchMode;
    public Boolean transactionsPagingEnabled;
    public Integer transactionsLoadMoreDays;
    public Boolean isPrintChecksEnabled;
}
