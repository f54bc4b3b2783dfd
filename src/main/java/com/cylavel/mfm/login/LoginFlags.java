/*
 * Non-instantiable holder of one static, package-visible Boolean that starts as null.
 */
package com.cylavel.mfm.login;

final class LoginFlags {
    static Boolean cachedValue;

    private LoginFlags() {}
}
