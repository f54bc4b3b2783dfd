/*
 * Loan permissions and the messages shown for loan limits and minimum payments, nested in
 * RdcSettings.
 */
package com.cylavel.mfm.user_settings.json;

import androidx.annotation.Keep;

@Keep
public class LoanSettings {
    public boolean isLoansAllowed;
    public boolean isLoansLimitsAllowed;
    public String loansLimitMessage;
    public String loansMinPaymentMessage;
}
