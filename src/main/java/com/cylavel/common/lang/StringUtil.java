/*
 * Maps arbitrary names onto Android resource-name characters; Locale.US keeps lower-casing the
 * same whatever the device's language, so "I" always becomes "i".
 */
package com.cylavel.common.lang;

import java.util.Locale;

public class StringUtil {
    /**
     * Turns a file or item name into the form of an Android resource name: lower case, with every
     * character other than a letter, digit, underscore or dot made an underscore.
     * "Home-Loan.png" gives "home_loan.png".
     */
    public static String toResourceName(String name) {
        return name.toLowerCase(Locale.US).replaceAll("[^a-z0-9_.]", "_");
    }
}
