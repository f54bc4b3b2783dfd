/*
 * Payment result whose id, status, processing date and amount are all raw strings.
 */
package com.cylavel.mfm.billpay.json;

import androidx.annotation.Keep;

@Keep
public class Payment {
    public String id;
    public String status;
    public String processingDateUtc;
    public String amount;
}
