/*
 * One delivery target for a one-time passcode.
 */
package com.cylavel.mfm.auth.json;

import androidx.annotation.Keep;

@Keep
public class OtpChannel {

    public String id;

    public String address;

    public OtpChannelType channel;

}
