/*
 * Lists the payment status values carried in the Status property of PaymentDisclosure.
 */
package com.cylavel.mfm.paypal.json;

public enum PaymentStatus {
    RTR,
    NON_RTR,
    MISSING_RECIPIENT_COUNTRY_INFORMATION;
}
