/*
 * JSON model of the member's first and last name.
 */
package com.cylavel.mfm.personal_profile.json;

import androidx.annotation.Keep;

@Keep
public class UserName {

    public String firstName;
    public String lastName;

}
