/*
 * One member linked to an account: number, display name and whether they are the primary member.
 */
package com.cylavel.mfm.accounts.json;

import androidx.annotation.Keep;

@Keep
@SuppressWarnings("unused")
public class Member
{
    public String number;

    public String displayName;

    @SuppressWarnings("unused")
    public boolean isPrimary;
}
