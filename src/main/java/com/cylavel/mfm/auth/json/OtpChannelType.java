/*
 * Ways a one-time passcode can be delivered.
 */
package com.cylavel.mfm.auth.json;

import androidx.annotation.Keep;

@Keep
public enum OtpChannelType {
    VoiceCall, Sms, Email
}
