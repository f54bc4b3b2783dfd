package com.cylavel.mfm.p2p.json;

import com.cylavel.mfm.StringStatusResponse;
import com.cylavel.mfm.p2p.Payment;

import java.util.List;

/**
 * The response from the get payments operation
 */
public class GetPaymentsResponse extends StringStatusResponse
{
    /**
     * Payments carried by this response, alongside the inherited string status.
     */
    public List<Payment> payments;
}
