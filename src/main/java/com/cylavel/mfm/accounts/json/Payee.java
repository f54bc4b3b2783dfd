/*
 * Account details of a member-to-member payee, including a name used for verification.
 */
package com.cylavel.mfm.accounts.json;

import androidx.annotation.Keep;

@SuppressWarnings("unused")
@Keep
public class Payee
{

    public String key;

    public String accountNumber;

    public String subAccountNumber;

    public String verificationName;
}
