/*
 * Holds account and transaction-list settings parsed from JSON; the boxed fields stay null when
 * omitted, which keeps absent values apart from false or zero.
 */
package com.cylavel.mfm.user_settings.json;

import androidx.annotation.Keep;

import org.joda.time.LocalDate;

@Keep
public class AccountsSettings {
    public LocalDate transactionsMinDate;
    public LocalDate transactionsEndDate;
    public LocalDate transactionsStartDate;
    public Integer transactionsItemsPerPage;
    public String transactionsSearchMode;
    public Boolean transactionsPagingEnabled;
    public Integer transactionsLoadMoreDays;
    public Boolean isPrintChecksEnabled;
}
