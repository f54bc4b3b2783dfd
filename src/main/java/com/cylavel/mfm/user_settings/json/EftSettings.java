/*
 * Both transfer flags start true, so they stay enabled unless the parsed JSON sets them.
 */
package com.cylavel.mfm.user_settings.json;

import androidx.annotation.Keep;

@Keep
public class EftSettings {
    public boolean isTransferMemoEnabled = true;
    public boolean isExternalAccountsRegistrationEnabled = true;
}
