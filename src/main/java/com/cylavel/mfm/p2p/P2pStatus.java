/*
 * @Keep protects these constants and their names from code shrinking.
 */
package com.cylavel.mfm.p2p;

import androidx.annotation.Keep;

/**
 * Status of a person-to-person payment.
 */
@Keep
public enum P2pStatus {
	ACCEPTED,
	PENDING,
	FAILED,
	CANCELED,
	DECLINED,
	EXPIRED,
	UNKNOWN
}
