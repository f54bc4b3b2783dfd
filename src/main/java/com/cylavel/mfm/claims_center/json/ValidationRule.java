/*
 * Answer limits kept as strings: a maximum, a minimum and a pattern.
 */
package com.cylavel.mfm.claims_center.json;

import androidx.annotation.Keep;

@Keep
@SuppressWarnings("unused")
public class ValidationRule {

    public String max;

    public String min;

    public String pattern;
}
