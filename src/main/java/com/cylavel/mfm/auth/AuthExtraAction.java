/*
 * Follow-up steps the server can demand; ensureAuthorized handles only account selection.
 */
package com.cylavel.mfm.auth;

public enum AuthExtraAction {
	ONE_TIME_PIN,
	ACCOUNT_SELECTOR,
	AGREEMENT,
	EXTERNAL_WIZARD,
}
