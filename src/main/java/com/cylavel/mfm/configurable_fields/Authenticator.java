/*
 * Contract for running the verification wizard named by wizardId.
 */
package com.cylavel.mfm.configurable_fields;

public interface Authenticator
{
	void authenticate(String wizardId);
}
