/*
 * Kinds of savings product held in SavingDetails.savingType.
 */
package com.cylavel.mfm.accounts.json;

import androidx.annotation.Keep;

@SuppressWarnings("unused")
@Keep
public enum SavingType
{
    UNSPECIFIED,
    IRA,
    MONEY_MARKET,
    CERTIFICATE_OF_DEPOSIT
}
