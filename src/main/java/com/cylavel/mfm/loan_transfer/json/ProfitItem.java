/*
 * Result values holding a monthly payment and a total savings figure.
 */
package com.cylavel.mfm.loan_transfer.json;

import androidx.annotation.Keep;

@Keep
public class ProfitItem {
    public double monthlyPayment;
    public double totalSavings;
}
