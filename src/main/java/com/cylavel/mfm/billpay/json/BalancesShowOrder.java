/*
 * Constant set held in BillPayAccountBase.balancesShowOrder; @Keep stops shrinking from renaming
 * it.
 */
package com.cylavel.mfm.billpay.json;

import androidx.annotation.Keep;

@Keep
public enum BalancesShowOrder {
    DEFAULT,
    AVAILABLELEDGER,
    LEDGERAVAILABLE,
    DEFAULTAVAILABLE,
    DEFAULTLEDGER,
}
