/*
 * JSON model of a country as a code and name pair.
 */
package com.cylavel.mfm.personal_profile.json;

import androidx.annotation.Keep;

@Keep
public class Country {

    public String code;
    public String name;
}
