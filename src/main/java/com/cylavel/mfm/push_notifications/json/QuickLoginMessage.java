/*
 * Push notification subtype carrying a QuickLoginPayload, chosen when OperationType is
 * "QuickLogin".
 */
package com.cylavel.mfm.push_notifications.json;

import androidx.annotation.Keep;

@Keep
public class QuickLoginMessage extends PnMessage<QuickLoginPayload> {

}
