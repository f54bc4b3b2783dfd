/*
 * Title and message of a popup, with its type and whether the message is plain text or HTML.
 */
package com.cylavel.mfm.user_settings.json;

import androidx.annotation.Keep;

import org.apache.commons.lang3.StringUtils;

@Keep
public class PopupSettings {
    public PopupType popupType;
    public String title;
    public String message;

    public PopupSettings() {
    }

    /**
     * Defaults to a plain-text confirmation popup; the no-arg constructor leaves type and format
     * null, so isHtml is false.
     */
    public PopupSettings(String title, String message) {
        this.title = title;
        this.message = message;
        popupType = PopupType.Confirmation;
        messageFormat = MessageFormat.Plain;
    }

    public enum PopupType {
        PreapprovedLoans,
        Confirmation,
        Message,
    }

    public enum MessageFormat {
        Plain,
        HTML,
    }

    public MessageFormat messageFormat;

    public boolean isEmpty() {
        // StringUtils.isEmpty does not trim, so a title of " " counts as content.
        return StringUtils.isEmpty(message) && StringUtils.isEmpty(title);
    }

    public boolean isHtml() {
        return messageFormat == MessageFormat.HTML;
    }
}
