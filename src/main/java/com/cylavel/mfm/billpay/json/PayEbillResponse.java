/*
 * Response returning the Payment produced when an e-bill is paid.
 */
package com.cylavel.mfm.billpay.json;

import com.cylavel.mfm.MwResponse;

public class PayEbillResponse extends MwResponse {
    public Payment payment;
}
