/*
 * Bill-pay configuration returned by both SettingsResponse and AccountsResponse3: feature flags,
 * new-payment defaults, the PaymentModel and the PaymentDaysExclude lists.
 */
package com.cylavel.mfm.billpay.json;

import androidx.annotation.Keep;

@Keep
public class Settings {
	public boolean isBillPaySupported;
	public boolean isBillPayFullHistory;
	public boolean isPaymentMemo;
	public boolean useOrccNickName;
	public boolean canCreatePayee;
	public boolean newPaymentDefaultDate;
	public int newPaymentAddDays;
	public boolean preventBlockedDaySelection;
	public PaymentModel paymentModel;
	public PaymentDaysExclude paymentDaysExclude;
	public boolean payeeClassification;
}
