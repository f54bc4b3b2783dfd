/*
 * Push notification subtype whose payload is a plain string, chosen when OperationType is
 * "DeepLinking".
 */
package com.cylavel.mfm.push_notifications.json;

import androidx.annotation.Keep;

@Keep
public class DeepLinkingMessage extends PnMessage<String> {

}
