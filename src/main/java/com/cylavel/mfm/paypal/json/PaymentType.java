/*
 * Lists the two payment kinds a PaymentRequest can name in its PaymentType property.
 */
package com.cylavel.mfm.paypal.json;

public enum PaymentType {
    GOODS_OR_SERVICE,

    PERSONAL;
}
