/*
 * Singleton holding a set of login types that are added one at a time, joined into a
 * comma-separated string and cleared on request.
 */
package com.cylavel.mfm.login;

import com.google.inject.Singleton;
import org.apache.commons.lang3.StringUtils;

import java.util.EnumSet;
import java.util.Set;

@Singleton
public class LoginManager {
    public enum LoginType {
        FACESCAN,
        EYESCAN,
        FINGERPRINT,
        SAVEDPASS,
        QUICKBAL,
        NORMAL
    }

    /**
     * EnumSet keeps declaration order and drops duplicates. For example, adding NORMAL, FACESCAN,
     * NORMAL joins to "FACESCAN,NORMAL", and an empty set joins to an empty string.
     */
    private final Set<LoginType> loginTypes = EnumSet.noneOf(LoginType.class);

    public void addLoginType(LoginType type) {
        loginTypes.add(type);
    }

    public String joinLoginTypes() {
        return StringUtils.join(loginTypes, ',');
    }

    public void clearLoginTypes() {
        loginTypes.clear();
    }
}
