/*
 * Base session request; subclasses add the fields for each step.
 */
package com.cylavel.mfm.auth.json;

import androidx.annotation.Keep;

@Keep
public class AuthSessionRequest {

    public String session;

}
