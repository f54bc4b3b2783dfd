/*
 * Account kinds; getCode gives each named kind's constant name as text.
 */
package com.cylavel.mfm.accounts.json;

import androidx.annotation.Keep;

@Keep
public enum AccountType
{
    UNKNOWN,
    CHECKING,
    SAVINGS,
    MONEYMRKT,
    CREDITLINE;


    public String getCode()
    {
        switch (this)
        {
            case CHECKING:
                return "CHECKING";

            case SAVINGS:
                return "SAVINGS";

            case MONEYMRKT:
                return "MONEYMRKT";

            case CREDITLINE:
                return "CREDITLINE";

            // Only UNKNOWN reaches here, and it maps to an empty string.
            default:
                return "";
        }
    }
}
