/*
 * Per-transfer-point settings, including payment options and whether scheduled payments are
 * allowed. The Boolean flags may be null, while the primitive ones default to false.
 */
package com.cylavel.mfm.accounts.json;

import androidx.annotation.Keep;

import java.util.List;

@SuppressWarnings("unused")
@Keep
public class Settings
{
    public Boolean payeesManagementEnabled;

    public Boolean nameVerificationEnabled;

    public boolean isPaymentOptionsAvailable;

    public IdSelectionMethod idSelectionMethod;

    public String idFormat;

    public List<PaymentOption3> paymentOptions;

    public boolean isScheduledPaymentAllowed;
}
