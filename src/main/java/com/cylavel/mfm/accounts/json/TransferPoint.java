/*
 * A possible source or destination of a transfer, with its eligibility, payees, account key and
 * settings.
 */
package com.cylavel.mfm.accounts.json;

import androidx.annotation.Keep;

import java.util.List;

@SuppressWarnings("unused")
@Keep
public class TransferPoint
{
    public String id;

    public Type transferPointType;

    public Boolean isEligible;

    public List<MemberToMemberPayee> payees;

    public String accountKey;

    public Settings settings;


    public void setType(String type)
    {
        // Unlisted or null strings map to Type.UNKNOWN.
        this.transferPointType = Type.fromString(type);
    }

    public boolean isScheduledPaymentAllowed()
    {
        // Returns false when settings is absent instead of throwing.
        return settings != null && settings.isScheduledPaymentAllowed;
    }

}
