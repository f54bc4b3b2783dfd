/*
 * A payment option for a transfer pair, with eligibility, amount, maximum, warning and display
 * texts. The type arrives as a string, and setType maps it to a Type constant with UNKNOWN as the
 * fallback.
 */
package com.cylavel.mfm.accounts.json;

import androidx.annotation.Keep;

import java.math.BigDecimal;

@SuppressWarnings("unused")
@Keep
public class PaymentOption3
{
    public String id;

    public boolean isEligible;

    public BigDecimal amount;

    public BigDecimal maxAmount;

    public String maxAmountWarning;

    public String displayName;

    public String disclaimer;

    public Type type;

    //region Constructors
    public PaymentOption3()
    {

    }
    //endregion

    //region Setters
    public void setType(String type)
    {
        // Goes through fromString rather than valueOf, so an unlisted or null string gives UNKNOWN
        // instead of an exception.
        this.type = PaymentOption3.Type.fromString(type);
    }
    //endregion

    public enum Type
    {
        UNKNOWN("Unknown"),
        OTHER_AMOUNT("OtherAmount"),
        REGULAR_PAYMENT("RegularPayment"),
        BALANCE_PAYOFF("BalancePayoff"),
        MINIMUM("Minimum"),
        LAST_STATEMENT("LastStatement"),
        OVERDUE("Overdue");

        final String value;

        Type(String value)
        {
            this.value = value;
        }

        static PaymentOption3.Type fromString(String text)
        {
            for (PaymentOption3.Type type : PaymentOption3.Type.values())
            {
                // Matches case-insensitively, e.g. "balancepayoff" gives BALANCE_PAYOFF; a null
                // text never matches, because equalsIgnoreCase returns false for null.
                if (type.value.equalsIgnoreCase(text))
                {
                    return type;
                }
            }
            return UNKNOWN;
        }

    }

}
