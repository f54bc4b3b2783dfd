/*
 * Request body for an account's transactions between two dates, passed as strings, so any date
 * formatting happens before construction.
 */
package com.cylavel.mfm.accounts.json;

import androidx.annotation.Keep;

@Keep
@SuppressWarnings("unused")
public class TransactionsRequest
{
    public TransactionsRequest(String accountKey, String startDate, String endDate)
    {
        this.accountKey = accountKey;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public String accountKey;

    public String startDate;

    public String endDate;
}
