/*
 * Server reply carrying the payment options for a transfer pair.
 */
package com.cylavel.mfm.accounts.json;

import androidx.annotation.Keep;

import com.cylavel.mfm.MwResponse;

import java.util.List;

@Keep
public class PaymentOptionsResponse extends MwResponse
{
    public List<PaymentOption3> paymentOptions;
}
