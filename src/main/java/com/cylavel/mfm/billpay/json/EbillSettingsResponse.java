/*
 * Response wrapping EbillSettings and a flag for the e-bill service being down.
 */
package com.cylavel.mfm.billpay.json;

import com.cylavel.mfm.MwResponse;

public class EbillSettingsResponse extends MwResponse {
    public EbillSettings settings;
    public boolean isEBillServiceDown;
}
