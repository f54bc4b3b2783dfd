/*
 * AuthResponse variant that carries its error as plain text.
 */
package com.cylavel.mfm.auth.json;

import androidx.annotation.Keep;

@Keep
public class AuthResponse2 extends AuthResponse {

    public String error;

}
