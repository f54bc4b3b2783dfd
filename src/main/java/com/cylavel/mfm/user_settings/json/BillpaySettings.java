/*
 * Holds bill-pay options parsed from JSON. Every flag and newPaymentAddDays is primitive, so an
 * omitted field reads as false or 0, not null; only paymentDaysExclude can be null.
 */
package com.cylavel.mfm.user_settings.json;

import androidx.annotation.Keep;

import com.cylavel.mfm.billpay.json.PaymentDaysExclude;

@Keep
public class BillpaySettings {
    public boolean isBillPaySupported;
    public boolean payeeClassification;
    public boolean canCreatePayee;
    public boolean canModifyPayee;
    public boolean canDeletePayee;
    public boolean useOrccNickName;
    public boolean preventBlockedDaySelection;
    public int newPaymentAddDays;
    public boolean newPaymentDefaultDate;
    public boolean isBillPayFullHistory;
    public boolean isPaymentMemo;
    public PaymentDaysExclude paymentDaysExclude;
}
