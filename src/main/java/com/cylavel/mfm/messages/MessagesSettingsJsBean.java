/*
 * Carries the send-messages permission to scripts as messagesSettings. @Keep stops shrinkers from
 * removing it.
 */
package com.cylavel.mfm.messages;

import androidx.annotation.Keep;

@Keep
public class MessagesSettingsJsBean {
  public final boolean canSendMessages;

  public MessagesSettingsJsBean(boolean canSendMessages) {
    this.canSendMessages = canSendMessages;
  }
}
