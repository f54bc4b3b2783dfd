/*
 * Three priority levels a push notification can carry in its priority field.
 */
package com.cylavel.mfm.push_notifications.json;

import androidx.annotation.Keep;

@Keep
public enum MessagePriority {

    HIGH, NORMAL, LOW;

}
