/*
 * A payee entry in a TransferPoint; the one-argument constructor sets only displayName and leaves
 * the other fields null.
 */
package com.cylavel.mfm.accounts.json;

import androidx.annotation.Keep;

@SuppressWarnings("unused")
@Keep
public class MemberToMemberPayee
{
    public String id;
    public Boolean isEligible;
    public String type;
    public Payee payee;
    public String displayName;

    public MemberToMemberPayee()
    {
    }

    public MemberToMemberPayee(String name)
    {
        this.displayName = name;
    }
}
