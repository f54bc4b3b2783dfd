/*
 * Maps a payment execution response: an optional funds-availability date with disclaimer text, and
 * a pass or fail status derived from the message severity inherited from MwResponse.
 */
package com.cylavel.mfm.paypal.json;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.cylavel.mfm.MwResponse;
import com.cylavel.mfm.TransactionStatus;
import com.cylavel.mfm.ofx.OfxDate;
import org.apache.commons.lang3.StringUtils;

public class PaymentResult extends MwResponse {
    @JsonProperty("FundsAvailabilityDate")
    OfxDate fundsAvailabilityDate;
    @JsonProperty("FundsAvailabilityDateDisclaimerText")
    String fundsAvailabilityDateDisclaimerText;
    @JsonProperty("FundsAvailabilityDateSpecified")
    boolean fundsAvailabilityDateSpecified;

    /**
     * Returns null unless the date is flagged as specified. Otherwise it returns the short date,
     * followed by a newline and the disclaimer when the disclaimer is non-empty.
     */
    public String getFundsAvailabilityDateAndDisclaimer() {
        return fundsAvailabilityDateSpecified ? StringUtils.isNotEmpty(fundsAvailabilityDateDisclaimerText) ?
                fundsAvailabilityDate.formatShort() + "\n" + fundsAvailabilityDateDisclaimerText :
                fundsAvailabilityDate.formatShort() :
                null;
    }

    /**
     * Only a message severity equal to "Error" counts as failed; any other value, including null,
     * counts as success.
     */
    public TransactionStatus getPaymentExecStatus() {
        return "Error".equals(messageSeverity) ? TransactionStatus.FAILED : TransactionStatus.SUCCESS;
    }
}
