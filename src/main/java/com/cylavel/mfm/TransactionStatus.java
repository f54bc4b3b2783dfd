/*
 * Three-value outcome of a transaction: success, pending or failure.
 */
package com.cylavel.mfm;

public enum TransactionStatus {
    SUCCESS, PENDING, FAILED
}
