/*
 * Three security levels a push notification declares in its securityType field.
 */
package com.cylavel.mfm.push_notifications.json;

import androidx.annotation.Keep;

@Keep
public enum SecurityType {

    PUBLIC, MIXED, SECURED
}
