/*
 * One e-bill; minAmountDue is boxed so it can be null, unlike the primitive amountDue.
 */
package com.cylavel.mfm.billpay.json;

import androidx.annotation.Keep;

import java.util.Date;

@Keep
public class Ebill {
    public String payeeListId;
    public String billId;
    public Date paymentDueDate;
    public double amountDue;
    public Double minAmountDue;
}
