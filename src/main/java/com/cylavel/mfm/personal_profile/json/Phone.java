/*
 * Plain holder filled field by field; @Keep keeps the public field names through code shrinking.
 */
package com.cylavel.mfm.personal_profile.json;

import androidx.annotation.Keep;

/**
 * One phone of the profile. type is "Mobile", "Home" or "Work"; the builder keys its phone map by
 * it. extension is sent only for the work phone.
 */
@Keep
public class Phone {

    public String type;
    public String number;
    public String extension;

}
