/*
 * JSON model of a state as a code and name pair.
 */
package com.cylavel.mfm.personal_profile.json;

import androidx.annotation.Keep;

@Keep
public class State {

    public String code;
    public String name;
}
