/*
 * Processing state of a Transaction.
 */
package com.cylavel.mfm.accounts.json;

import androidx.annotation.Keep;

@Keep
@SuppressWarnings("unused")
public enum Status
{
    PENDING, POSTED, CANCELED, REJECTED
}
