/*
 * Lists the status values a payment history entry can carry, read into the Status property of
 * PaypalHistoryItem.
 */
package com.cylavel.mfm.paypal.json;

public enum HistoryItemStatus {
    COMPLETED,
    PENDING,
    REVERSED,
    REFUNDED,
    PARTIALLY_REFUNDED,
    REVERSED_SENDER_REQUEST,
    REVERSED_SENDER,
    DENIED_EXPIRE,
    REFUNDED_RECIPIENT,
    RULE_VIOLATION,
    BAD_BALANCE,
    PAYPAL_ERROR,
    SUCCESS,
    DENIED,
    CREATED,
    PROCESSING,
    FAILED,
}
