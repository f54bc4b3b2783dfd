/*
 * Reads build configuration from app resources into static constants when the class is first used.
 * Settings stored as strings are parsed by readBooleanResource. Optional features come from the
 * whitespace-separated includedFeatures string, and each feature flag is true when its lowercased
 * enum name appears in that set. The pin-certificates flag is read from a boolean resource
 * instead.
 */
package com.cylavel.mfm;

import com.cylavel.common.android.Android;
import com.cylavel.ofxclmobile.R;
import org.apache.commons.lang3.StringUtils;

import java.util.Set;

public class ResourceConstants {
    /**
     * Every constant here is read once, during class initialisation, so the values are fixed for
     * the life of the process.
     */
    public static final boolean SHOW_ACTIVATION = readBooleanResource(R.string.showActivation);
    public static final boolean HAS_AGREEMENT = readBooleanResource(R.string.hasAgreement);

    /**
     * Names used only to build the lowercase keys that are looked up in INCLUDED_FEATURES.
     */
    private enum Feature {
        EyeVerify,
        Fingerprint,
        MiSnap,
        Vertifi,
        Wear,
        BalanceWidget,
        PeoplePay,
        ChangeCardPinByPhoneCall,
        VisaMlc,
        PdfViewer,
        PushNotifications,
    }

    /**
     * Splits on whitespace, and an empty resource gives an empty set, which turns every feature
     * flag off. Names are matched as written, so the resource has to list them in lowercase. For
     * example, "misnap pdfviewer" enables MISNAP and PDF_VIEWER, while "MiSnap" would enable
     * neither.
     */
    private static final Set<String> INCLUDED_FEATURES = com.google.common.collect.ImmutableSet.copyOf(StringUtils.split(
            Android.getString(R.string.includedFeatures)
    ));

    public static final boolean EYE_VERIFY = INCLUDED_FEATURES.contains(Feature.EyeVerify.name().toLowerCase());
    public static final boolean FINGERPRINT = INCLUDED_FEATURES.contains(Feature.Fingerprint.name().toLowerCase());
    public static final boolean MISNAP = INCLUDED_FEATURES.contains(Feature.MiSnap.name().toLowerCase());
    public static final boolean VERTIFI = INCLUDED_FEATURES.contains(Feature.Vertifi.name().toLowerCase());
    public static final boolean WEAR = INCLUDED_FEATURES.contains(Feature.Wear.name().toLowerCase());
    public static final boolean BALANCE_WIDGET = INCLUDED_FEATURES.contains(Feature.BalanceWidget.name().toLowerCase());
    public static final boolean PEOPLE_PAY = INCLUDED_FEATURES.contains(Feature.PeoplePay.name().toLowerCase());
    public static final boolean PUSH_NOTIFICATIONS = INCLUDED_FEATURES.contains(Feature.PushNotifications.name().toLowerCase());
    /**
     * The key looked up here is "changecardpinbyphonecall".
     */
    public static final boolean CHANGE_CARD_PIN_BY_PHONE_CALL = INCLUDED_FEATURES.contains(Feature.ChangeCardPinByPhoneCall.name().toLowerCase());
    public static final boolean VISA_MLC = INCLUDED_FEATURES.contains(Feature.VisaMlc.name().toLowerCase());
    public static final boolean PDF_VIEWER = INCLUDED_FEATURES.contains(Feature.PdfViewer.name().toLowerCase());

    public static final boolean USE_FAKE_FINGERPRINT = readBooleanResource(R.string.useFakeFingerprint);

    public static final String APP_SCHEME = Android.getString(R.string.app_scheme);
    public static final String TITLE_TEST = Android.getString(R.string.titleTest);
    public static final int BALANCE_WIDGET_MAX_TRANSACTION_COUNT = Android.resources.getInteger(R.integer.balanceWidgetMaxTransactionCount);

    /**
     * Read from a boolean resource directly, unlike the string-parsed flags above.
     */
    public static final boolean PIN_CERTIFICATES = Android.resources.getBoolean(R.bool.pinCertificates);

    /**
     * Boolean.parseBoolean returns true only for "true", in any letter case; any other text gives
     * false.
     */
    private static boolean readBooleanResource(int resourceId) {
        return Boolean.parseBoolean(Android.getString(resourceId));
    }

    /**
     * Holds only static constants; the private constructor blocks instances from outside.
     */
    private ResourceConstants() {
    }
}
