package com.cylavel.mfm.accounts.json;

import androidx.annotation.Keep;

import org.joda.time.m;

/**
 * Settings for the transaction list: paging, date bounds and search mode.
 */
@Keep
@SuppressWarnings("unused")
public class AccountsSettings
{
    public boolean transactionsPagingEnabled;

    public int transactionsItemsPerPage;

    public int transactionsLoadMoreDays;

    public m transactionsStartDate;

    public m transactionsMinDate;

    public m transactionsEndDate;

    public SearchMode transactionsSearchMode;
}
