/*
 * Savings-specific data for an Account; Account.getRegDCount reads regDCount from here.
 */
package com.cylavel.mfm.accounts.json;

import androidx.annotation.Keep;

@Keep
@SuppressWarnings("unused")
public class SavingDetails
{
    public SavingType savingType;

    public Integer regDCount;
}
