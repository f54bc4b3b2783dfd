/*
 * E-bill feature switches plus the filing reasons offered as Reason entries.
 */
package com.cylavel.mfm.billpay.json;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class EbillSettings {

    public boolean isEBillEnabled;
    public boolean isEBillFilingEnabled;
    public List<Reason> filingReasons;
}
