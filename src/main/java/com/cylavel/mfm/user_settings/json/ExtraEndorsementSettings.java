/*
 * Text and display mode for an extra endorsement popup; popupDisplayMode picks one of four modes
 * and is null when absent.
 */
package com.cylavel.mfm.user_settings.json;

import androidx.annotation.Keep;

@Keep
public class ExtraEndorsementSettings {
    public String popupHeader;
    public String popupBody;
    public String popupOkText;
    public PopupDisplayMode popupDisplayMode;

    public enum PopupDisplayMode {
        NO,
        OPEN,
        SUBMIT,
        CHECKBACK
    }
}
