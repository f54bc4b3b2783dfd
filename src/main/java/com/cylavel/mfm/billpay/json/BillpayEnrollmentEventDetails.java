/*
 * Payload saying whether agreement or enrollment steps are required, listing each agreement's
 * title and URL; BillpayEnrollmentException carries it.
 */
package com.cylavel.mfm.billpay.json;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class BillpayEnrollmentEventDetails {

    public boolean agreementRequired;
    public boolean enrollmentRequired;

    public List<Agreement> agreements;

    @Keep
    public static class Agreement {
        public String title;
        public String url;
    }
}
