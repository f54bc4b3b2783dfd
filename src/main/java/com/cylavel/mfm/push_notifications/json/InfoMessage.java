/*
 * Push notification subtype whose payload is a string-to-string map, chosen when OperationType is
 * "info".
 */
package com.cylavel.mfm.push_notifications.json;

import androidx.annotation.Keep;

import java.util.HashMap;

@Keep
public class InfoMessage extends PnMessage<HashMap<String, String>> {

}
