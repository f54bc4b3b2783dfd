/*
 * Payment timing model held in Settings.paymentModel; @Keep keeps the constant names intact.
 */
package com.cylavel.mfm.billpay.json;

import androidx.annotation.Keep;

@Keep
public enum PaymentModel {
    ProcessOn,
    DeliveryBy
}
