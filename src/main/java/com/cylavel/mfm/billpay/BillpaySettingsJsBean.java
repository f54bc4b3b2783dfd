/*
 * Immutable flag object, placed in a settings map as billpaySettings; @Keep preserves its field
 * through shrinking.
 */
package com.cylavel.mfm.billpay;

import androidx.annotation.Keep;

@Keep
public class BillpaySettingsJsBean {
    public final boolean canCreatePayee;

    public BillpaySettingsJsBean(boolean canCreatePayee) {
        this.canCreatePayee = canCreatePayee;
    }
}
