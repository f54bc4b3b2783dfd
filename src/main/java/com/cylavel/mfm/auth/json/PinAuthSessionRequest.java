/*
 * Session request that submits a passcode for the chosen channel.
 */
package com.cylavel.mfm.auth.json;

import androidx.annotation.Keep;

@Keep
public class PinAuthSessionRequest extends AuthSessionRequest {

    public String channelId;

    public String pin;

}
