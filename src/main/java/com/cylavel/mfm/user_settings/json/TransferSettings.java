/*
 * Holds one transfer flag, boxed so an absent value stays null.
 */
package com.cylavel.mfm.user_settings.json;

import androidx.annotation.Keep;

@Keep
public class TransferSettings {
    public Boolean isMdsModelDetailsEnabled;
}
