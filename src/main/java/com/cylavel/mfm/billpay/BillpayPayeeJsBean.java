/*
 * Carries only a payee's payeeListId in a public field kept from code shrinking by @Keep.
 */
package com.cylavel.mfm.billpay;

import androidx.annotation.Keep;

import com.cylavel.mfm.ofx.PayeeRecord;

@Keep
public class BillpayPayeeJsBean {
    public String id;

    public BillpayPayeeJsBean(final PayeeRecord payee) {
        id = payee.payeeListId;
    }
}
