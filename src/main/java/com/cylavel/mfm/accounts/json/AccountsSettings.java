/*
 * Transaction list settings: whether paging is on, items per page, load-more days, start, minimum
 * and end dates, and the search mode.
 */
package com.cylavel.mfm.accounts.json;

import androidx.annotation.Keep;

import org.joda.time.LocalDate;

@Keep
@SuppressWarnings("unused")
public class AccountsSettings
{
    public boolean transactionsPagingEnabled;

    public int transactionsItemsPerPage;

    public int transactionsLoadMoreDays;

    public LocalDate transactionsStartDate;

    public LocalDate transactionsMinDate;

    public LocalDate transactionsEndDate;

    public SearchMode transactionsSearchMode;
}
