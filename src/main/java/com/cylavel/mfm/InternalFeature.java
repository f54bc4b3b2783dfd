/*
 * Names the app's internal features and finds one from text by comparing normalized names. A
 * lookup matches any input that TextUtils2.normalize turns into the same form as the constant's
 * name.
 */
package com.cylavel.mfm;

import com.cylavel.common.lang.TextUtils2;

public enum InternalFeature {
    LOGIN,
    INTRO,
    MFA_OTP,
    ABOUT,
    AGREEMENT,
    SETTINGS,
    ACCOUNT_SELECTOR,
    ACCOUNTS,
    GRAPH,
    BILLPAY,
    CARD_CONTROLS,
    CHECK_STOP_PAYMENT,
    EFT,
    EYEVERIFY,
    CREDIT_SCORE,
    GOOGLE_FINGERPRINT_AUTHORIZATION,
    LAYEREDSECURITY,
    LOAN_TRANSFER,
    MESSAGES,
    PAYPAL,
    PERSONAL_PROFILE,
    P2P_SEND_MONEY,
    STASH_INVEST,
    QUICK_BALANCE,
    RDC,
    TRANSFER,
    CLAIMS_CENTER,
    ANDROID_WALLET,
    WEARABLE,
    GLASS,
    VISA_MLC,
    EDOCS,
    SKIPAPAY,
    LINK_MEMBERSHIP,
    CONFIGURABLE_FIELDS,
    ACCOUNTS_TOTAL,
    ;

    /**
     * Computed once per constant, so a lookup only has to normalize its input.
     */
    private final String normalizedName = TextUtils2.normalize(name());

    /**
     * Linear scan over all constants; returns null rather than throwing when nothing matches.
     */
    public static InternalFeature getFeatureByNameOrNull(String normalizedName) {
        normalizedName = TextUtils2.normalize(normalizedName);
        for(InternalFeature value : values()) {
            if(value.normalizedName.equals(normalizedName)) {
                return value;
            }
        }
        return null;
    }
}
