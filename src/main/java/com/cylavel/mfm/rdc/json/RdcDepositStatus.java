/*
 * Outcome values reported in a deposit response's status.
 */
package com.cylavel.mfm.rdc.json;

import androidx.annotation.Keep;

@Keep
public enum RdcDepositStatus {
    SUCCESS, PENDING, FAILED, FATAL
}
