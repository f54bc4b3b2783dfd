package com.cylavel.mfm.billpay;

import com.cylavel.mfm.billpay.json.BillpayEnrollmentEventDetails;

/**
 * Throw this exception in case when something went wrong during enrollment
 */
class BillpayEnrollmentException extends RuntimeException {
	/**
	 * Unchecked, so callers need not declare it; hands these details to whoever catches it.
	 */
	BillpayEnrollmentEventDetails eventDetails;

	BillpayEnrollmentException(BillpayEnrollmentEventDetails eventDetails) {
		super();
		this.eventDetails = eventDetails;
	}
}
