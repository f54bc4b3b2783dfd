/*
 * Base push notification model that Jackson reads polymorphically. The OperationType property
 * selects InfoMessage, DeepLinkingMessage or QuickLoginMessage, and each subtype fixes the payload
 * type T. With visible set, Jackson still passes the type property on to normal binding. Public
 * and private data share the same MessageData shape.
 */
package com.cylavel.mfm.push_notifications.json;

import androidx.annotation.Keep;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.io.Serializable;

@Keep
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "OperationType", visible = true)
@JsonSubTypes({
        @JsonSubTypes.Type(value = InfoMessage.class, name = "info"),
        @JsonSubTypes.Type(value = DeepLinkingMessage.class, name = "DeepLinking"),
        @JsonSubTypes.Type(value = QuickLoginMessage.class, name = "QuickLogin")
})
public class PnMessage<T extends Serializable> implements Serializable {

    public MessageData<T> data;
    public MessageData<T> privateData;
    public MessagePriority priority;
    public SecurityType securityType;
    public String operationType;
    public String id;
}
