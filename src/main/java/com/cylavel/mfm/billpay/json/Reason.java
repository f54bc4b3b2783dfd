/*
 * A value and description pair, used as an e-bill filing reason in EbillSettings.
 */
package com.cylavel.mfm.billpay.json;

import androidx.annotation.Keep;

@Keep
public class Reason {
    public String value;
    public String description;
}
