/*
 * Server reply to the quick-login authenticate call, carrying the biometric verdict.
 */
package com.cylavel.mfm.quick_login.json;

import com.cylavel.mfm.MwResponse;

public class AuthenticateResponse extends MwResponse {
  public QuickLoginAuthenticateStatus biometricAuthenticationResult;
}
