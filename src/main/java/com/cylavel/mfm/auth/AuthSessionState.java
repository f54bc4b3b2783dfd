/*
 * Mutable state for one auth session scope, shared by injection. AgreementStore writes
 * agreementStatus and login reads it back; agreementSettings starts non-null and enabled starts
 * true.
 */
package com.cylavel.mfm.auth;

import com.cylavel.mfm.auth.json.AgreementSettings;
import com.cylavel.mfm.auth.json.OtpChannel;
import com.cylavel.mfm.auth.json.OtpChannelType;

@AuthSessionScoped
public class AuthSessionState {
	public boolean refreshed;

	@Deprecated
	public String legacyToken;

	public AuthToken tokenInfo;

	public com.google.common.collect.ListMultimap<OtpChannelType, OtpChannel> otpChannels;

	public OtpChannel otpChannel;

	public String session;

	public String username;

	public Object payload;

	public String nonce;

	AgreementStatus agreementStatus;

	public AgreementSettings agreementSettings = new AgreementSettings();

	public boolean agreementAccepted;

	public boolean enabled = true;

	public String email;
}
