/*
 * Session request that adds the dsMember value to the session id.
 */
package com.cylavel.mfm.auth.json;

import androidx.annotation.Keep;

@Keep
public class AsAuthSessionRequest extends AuthSessionRequest {

    public String dsMember;

}
