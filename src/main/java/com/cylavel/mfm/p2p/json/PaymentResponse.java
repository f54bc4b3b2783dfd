package com.cylavel.mfm.p2p.json;

import com.cylavel.mfm.MwResponse;
import com.cylavel.mfm.p2p.Payment;

/**
 * The response for a payment operation
 */
public class PaymentResponse extends MwResponse
{
    /**
     * The single payment this payment operation returned.
     */
    public Payment payment;
}
