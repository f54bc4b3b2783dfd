/*
 * Transfer point kinds, each tied to its wire string. fromString matches text case-insensitively,
 * e.g. "bankaccount" gives BANK_ACCOUNT, and returns UNKNOWN when nothing matches, null included.
 */
package com.cylavel.mfm.accounts.json;

public enum Type
{
    UNKNOWN("UNKNOWN"),
    BANK_ACCOUNT("BankAccount"),
    MEMBER_TO_MEMBER("MemberToMember"),
    MEMBER_TO_MEMBER_SHARE("MemberToMemberShare"),
    MEMBER_TO_MEMBER_LOAN("MemberToMemberLoan");

    final String value;

    Type(String value)
    {
        this.value = value;
    }

    static Type fromString(String text)
    {
        for (Type type : Type.values())
        {
            if (type.value.equalsIgnoreCase(text))
            {
                return type;
            }
        }
        return UNKNOWN;
    }

}
