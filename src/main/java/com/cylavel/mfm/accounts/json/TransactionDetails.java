/*
 * Extra detail for one transaction: description, source and destination text.
 */
package com.cylavel.mfm.accounts.json;

import androidx.annotation.Keep;

@Keep
public class TransactionDetails
{
    public String description;

    public String source;

    public String destination;
}
