/*
 * Serializable body of a push notification, holding short and full text plus a typed payload that
 * may be null.
 */
package com.cylavel.mfm.push_notifications.json;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import java.io.Serializable;

@Keep
public class MessageData<T extends Serializable> implements Serializable {

    public String shortMessage;
    public String message;

    @Nullable
    public T payload;
}
