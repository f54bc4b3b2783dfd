/*
 * Agreement options received from the server in AuthResponse.
 */
package com.cylavel.mfm.auth.json;

import androidx.annotation.Keep;

@Keep
public class AgreementSettings {

    public boolean showDeclineMessage;

    public boolean storeStatusLocally;

}
