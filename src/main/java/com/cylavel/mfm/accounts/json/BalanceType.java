/*
 * Which balance an account shows first; Account treats anything but AVAILABLE as ledger.
 */
package com.cylavel.mfm.accounts.json;

import androidx.annotation.Keep;

@Keep
@SuppressWarnings("unused")
public enum BalanceType
{
    UNKNOWN,
    AVAILABLE,
    LEDGER
}
