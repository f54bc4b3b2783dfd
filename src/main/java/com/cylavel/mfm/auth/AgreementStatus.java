/*
 * Agreement states; login sends the session's current one as localUserData.
 */
package com.cylavel.mfm.auth;

public enum AgreementStatus {
	DISABLED,
	NOT_ACCEPTED,
	ACCEPTED,
}
