/*
 * Fills placeholder tokens in ad URLs. substituteDeviceTokens inserts device and app values, and
 * buildAdUrl applies it and then adds user, location, screen, alignment, orientation and size
 * values for one banner. When the URL carries user tokens, buildAdUrl also switches plain http to
 * https.
 */
package com.cylavel.mfm.targeted_ads;

import android.location.Location;
import android.os.Build;
import android.util.DisplayMetrics;

import com.google.common.collect.ImmutableMap;
import com.cylavel.common.android.Android;
import com.cylavel.common.android.AppContext;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.ServiceLocator;
import com.cylavel.mfm.SessionInfo;
import com.cylavel.mfm.location.LocationSource;
import com.cylavel.mfm.ofx.OfxMember;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.text.StrSubstitutor;

import java.util.HashMap;
import java.util.Map;

public final class AdUrlBuilder {

    public static final String USER_ID = "userId";

    public static final String MEMBER_NUMBER = "memberNumber";

    public static final String DEEP_TARGET_ID = "deepTargetId";
    // Tokens carrying user data; a plain http URL that contains them is switched to https
    private static final Map<String,String> USER_TOKENS = ImmutableMap.of( USER_ID, "",  MEMBER_NUMBER, "");

    private AdUrlBuilder(){ }

    /**
     * Missing user, member or location values become empty strings, and a height of 0 or less is
     * replaced by the display height in pixels. The screen name is upper-cased and URL-encoded;
     * the other values go in as they are.
     */
    static String buildAdUrl(String baseUrl, String screenId, Alignment alignment, int height) {
        LocationSource locationSource = Android.injector.getInstance(LocationSource.class);
        Location location = locationSource.getLocation();

        String userId = ServiceLocator.userService.isActive() ? Android.injector.getInstance(OfxMember.class).userName : null;
        String memberNumber = ServiceLocator.accountServices.isActive() ? Android.injector.getInstance(SessionInfo.class).displayName : null;

        String unencodedUrl = substituteDeviceTokens(baseUrl);
        if(unencodedUrl.startsWith("http://") && StrSubstitutor.replace(unencodedUrl, USER_TOKENS).length() != unencodedUrl.length()) {
            unencodedUrl = "https://" + unencodedUrl.substring(7);
        }

        Map<String, Object> params = new HashMap<>();
        params.put(AdUrlBuilder.USER_ID, StringUtils.trimToEmpty(userId));
        params.put(AdUrlBuilder.DEEP_TARGET_ID, StringUtils.trimToEmpty(memberNumber));
        params.put(AdUrlBuilder.MEMBER_NUMBER, StringUtils.trimToEmpty(CurrencyFormatUtils.getMemberNumber()));
        params.put("latitude", location == null ? "" : location.getLatitude());
        params.put("longitude", location == null ? "" : location.getLongitude());
        params.put("screenName", LangUtils.urlEncode(screenId.toUpperCase()));
        params.put("alignment", alignment.name());
        params.put("orientation", ViewUtils.getOrientationName());
        DisplayMetrics displayMetrics = AppContext.application.getResources().getDisplayMetrics();
        params.put("adWidth", displayMetrics.widthPixels);
        if(height <= 0) {
            height = displayMetrics.heightPixels;
        }
        params.put("adHeight", height);
        return StrSubstitutor.replace(unencodedUrl, params);
    }

    /**
     * Tokens other than these five are left as they are, so buildAdUrl can still fill them later.
     * The model and app version are URL-encoded, and the screen size is in pixels.
     */
    public static String substituteDeviceTokens(CharSequence url) {
        DisplayMetrics displayMetrics = AppContext.application.getResources().getDisplayMetrics();
        return StrSubstitutor.replace(url.toString(), ImmutableMap.of("platform", "Android".toLowerCase(),
                        "model", LangUtils.urlEncode(Build.MANUFACTURER + " " + Build.MODEL),
                        "screenWidth", Integer.toString(displayMetrics.widthPixels),
                        "screenHeight", Integer.toString(displayMetrics.heightPixels),
                        "appVersion", LangUtils.urlEncode(MfmApp.appVersionName))
        );
    }
}
