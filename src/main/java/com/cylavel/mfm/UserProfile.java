/*
 * Holds per-user preferences tied to a BaseProfile: a name and its hash, saved user-id status,
 * password autocomplete, biometric settings and counter, and a demo flag. One constructor starts a
 * new profile from a name; the other restores one from a PropertyMap using the keys saveTo writes.
 * mailEnabled is read from the base profile's settings at construction and is not saved.
 * ORDER_BY_NAME sorts profiles by name.
 */
package com.cylavel.mfm;

import com.cylavel.common.lang.LangUtils;
import com.cylavel.common.lang.PropertyMap;
import com.cylavel.common.lang.TextUtils2;
import org.apache.commons.lang3.StringUtils;

import java.util.Comparator;

public class UserProfile {
    private static final String passwordAutocompleteKey = "PASSWORD_AUTOCOMPLETE";

    static final String userIdKey = "USERID";

    static final String usernameHashKey = "USERNAME_HASH";

    private static final String fingerprintEnabledKey = "fingerprintEnabled";

    private static final String eyeverifyEnabledKey = "eyeverifyEnabled";

    private static final String biometricOnStartupKey = "requestBiometricOnStartup";

    private static final String biometricFailedAttemptsKey = "biometricFailedAttemptsCount";

    private static final String stashInvestDemoShownKey = "stashInvestDemoShown";

    /**
     * Plain String.compareTo, so case-sensitive: "Zed" sorts before "adam"; a null userName throws
     * NullPointerException.
     */
    public static final Comparator<UserProfile> ORDER_BY_NAME =
            new Comparator() {
                @Override
                public int compare(Object left, Object right) {
                    return compareProfiles((UserProfile) left, (UserProfile) right);
                }

                public int compareProfiles(UserProfile left, UserProfile right) {
                    return left.userName.compareTo(right.userName);
                }
            };

    public final BaseProfile profile;

    public String userName;

    public final String userNameHash;

    public boolean hasUserId;

    public boolean passwordAutocomplete;

    public boolean fingerprintEnabled;

    public boolean eyeverifyEnabled;

    public boolean biometricOnStartup;

    public int biometricFailedAttempts;

    public boolean stashInvestDemoShown;

    /** Secure mail is on for this user: the institution's srvEmail service switch. */
    public final boolean mailEnabled;

    /**
     * New profile: hasUserId and every boolean flag start false, so saveTo writes no USERID until
     * hasUserId is set.
     */
    protected UserProfile(BaseProfile settings, String userName) {
        this.profile = settings;
        this.userName = userName;
        this.userNameHash = LangUtils.hash(userName);
        // A null emailEnabled counts as off.
        this.mailEnabled = Boolean.TRUE.equals(settings.settings.emailEnabled);
    }

    protected UserProfile(BaseProfile settings, String userNameHash, PropertyMap profile) {
        this.profile = settings;
        this.mailEnabled = Boolean.TRUE.equals(settings.settings.emailEnabled);
        // The second argument wins when non-empty; otherwise the stored USERID is used, or "" when
        // none is stored.
        this.userName = TextUtils2.firstNonEmpty(userNameHash, profile.getString(userIdKey, ""));
        // Set only when a non-blank USERID was stored, whatever name was passed in.
        this.hasUserId = StringUtils.isNotBlank(profile.getString(userIdKey));
        this.passwordAutocomplete = profile.getBoolean(passwordAutocompleteKey, false);
        // With a name, the hash is recomputed from it; with none, the stored USERNAME_HASH is
        // kept, or null if missing.
        this.userNameHash =
                StringUtils.isEmpty(userName) ? profile.getString(usernameHashKey, null) : LangUtils.hash(userName);

        this.fingerprintEnabled = profile.getBoolean(fingerprintEnabledKey, false);
        this.eyeverifyEnabled = profile.getBoolean(eyeverifyEnabledKey, false);
        this.biometricOnStartup = profile.getBoolean(biometricOnStartupKey, false);
        this.biometricFailedAttempts = profile.getInt(biometricFailedAttemptsKey, 0);
        this.stashInvestDemoShown = profile.getBoolean(stashInvestDemoShownKey, false);
    }

    protected void saveTo(ParamsBuilder profile) {
        profile.put(usernameHashKey, userNameHash);
        // The name is written as USERID only when hasUserId is set; otherwise only its hash is
        // stored.
        if (hasUserId) {
            profile.put(userIdKey, userName);
        }

        // Turning on either biometric clears passwordAutocomplete on this object as well as in the
        // saved output.
        if (eyeverifyEnabled || fingerprintEnabled) {
            passwordAutocomplete = false;
        }

        profile.put(passwordAutocompleteKey, Boolean.valueOf(passwordAutocomplete));
        profile.put(fingerprintEnabledKey, Boolean.valueOf(fingerprintEnabled));
        profile.put(eyeverifyEnabledKey, Boolean.valueOf(eyeverifyEnabled));
        profile.put(biometricOnStartupKey, Boolean.valueOf(biometricOnStartup));
        profile.put(biometricFailedAttemptsKey, Integer.valueOf(biometricFailedAttempts));
        profile.put(stashInvestDemoShownKey, Boolean.valueOf(stashInvestDemoShown));
    }
}
