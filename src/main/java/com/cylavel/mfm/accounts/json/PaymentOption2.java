/*
 * A loan payment option listed in LoanDetails, with its label, kind, amount and formatted amount.
 */
package com.cylavel.mfm.accounts.json;

import androidx.annotation.Keep;

import java.math.BigDecimal;

@Keep
@SuppressWarnings("unused")
public class PaymentOption2
{
    public String id;

    public String label;

    public Type type;

    public BigDecimal value;

    public String valueFormatted;



    public enum Type
    {
        REGULARPAYMENT,
        PAYOFFAMOUNT,
        PAYMENTDUEIMMEDIATELY,
        OTHERAMOUNT
    }
}
