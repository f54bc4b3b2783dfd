/*
 * One member account offered to the user in AuthResponse.memberAccounts, with the member token
 * used to select it.
 */
package com.cylavel.mfm.auth.json;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class MemberAccount {

    public String memberToken;

    public String displayName;

    public String maskedNumber;

    public String number;

    public String ofxPassphrase;

    public List<String> accounts;

}
