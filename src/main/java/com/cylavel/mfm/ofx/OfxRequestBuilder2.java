/*
 * Assembles pieces of an OFX SGML request as plain strings: the header block, the signon aggregate
 * with optional FI and GPS data, a bank account fragment and a short date stamp. Lines are
 * separated by CRLF, and the profile's session flag picks both the header version and whether a
 * CLIENTUID is sent.
 */
package com.cylavel.mfm.ofx;

import android.location.Location;

import com.cylavel.common.android.Android;
import com.cylavel.common.lang.TextUtils2;
import com.cylavel.mfm.BaseProfile;
import com.cylavel.mfm.location.LocationSource;

import java.util.Calendar;
import java.util.Date;

public final class OfxRequestBuilder2 {
    /**
     * %s takes the OFX version chosen by buildHeader; the trailing blank line separates the header
     * from the body.
     */
    private static final String OFX_HEADER_TEMPLATE = "OFXHEADER:100\r\nDATA:OFXSGML\r\nVERSION:%s\r\nSECURITY:NONE\r\n" +
            "ENCODING:USASCII\r\nCHARSET:1252\r\nCOMPRESSION:NONE\r\n" +
            "OLDFILEUID:NONE\r\nNEWFILEUID:NONE\r\n\r\n";

    private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";

    private static final int BASE_YEAR = 1990;

    private OfxRequestBuilder2() {
    }

    // Encodes the date daysOffset days ago as a year letter, a month letter and a two-digit day.
    static String dateStamp(int daysOffset) {
        Date date = new Date();
        // The 24L literal makes the product long, so large offsets do not overflow int.
        date.setTime(date.getTime() - daysOffset * 24L * 60L * 60L * 1000L);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        // The year's distance from BASE_YEAR, modulo 52, indexes ALPHABET: a distance of 34 gives
        // 'i'. Calendar.MONTH is zero-based, so the third month, index 2, gives 'C'.
        char yearChar = ALPHABET.substring((calendar.get(Calendar.YEAR) - BASE_YEAR) % 52, (calendar.get(Calendar.YEAR) - BASE_YEAR) % 52 + 1).charAt(0);
        char monthChar = ALPHABET.substring(calendar.get(Calendar.MONTH) % 52, calendar.get(Calendar.MONTH) % 52 + 1).charAt(0);
        String dayOfMonth = TextUtils2.padLeft(calendar.get(Calendar.DAY_OF_MONTH), 2);

        // The time part is always six zeros.
        return yearChar + String.valueOf(monthChar) + dayOfMonth + "000000";
    }

    static String buildHeader(BaseProfile profile) {
        String version = profile.hasSession ? "103" : "102";
        return String.format(OFX_HEADER_TEMPLATE, version);
    }

    private static String buildFi(BaseProfile profile) {
        // An empty orgName omits the FI aggregate, and an empty fid sends ORG alone.
        if ("".equals(profile.settings.orgName)) {
            return "";
        }
        if ("".equals(profile.settings.fid)) {
            return String.format("<FI>\r\n<ORG>%s\r\n</FI>\r\n", new Object[]{profile.settings.orgName});
        }
        return String.format("<FI>\r\n<ORG>%s\r\n<FID>%s\r\n</FI>\r\n", new Object[]{profile.settings.orgName, profile.settings.fid});
    }

    static String buildSignon(OfxMember member) {
        // CLIENTUID is sent only when the profile has a session.
        String clientUid = member.profile.hasSession ?
                "<CLIENTUID>" + OfxUtil.escapeXml(OfxUtil.clientUid) + "\r\n" : "";

        String request = "<SONRQ>\r\n<DTCLIENT>" + OfxUtil.nowTimestamp() +
                "\r\n<USERID>" + OfxUtil.escapeMemo(member.userName) +
                "\r\n<USERPASS>" + OfxUtil.escapeMemo(member.credentials.getPassphrase()) +
                "\r\n<LANGUAGE>ENG\r\n" + buildFi(member.profile) +
                "<APPID>" + member.profile.settings.appId +
                "\r\n<APPVER>" + member.profile.settings.appVersion +
                "\r\n" + clientUid;

        // GPS lines are added only when the settings allow location services and a last known
        // location exists.
        if (member.profile.settings.hasLocationServices) {
            LocationSource locationService = Android.injector.getInstance(LocationSource.class);
            Location lastKnownLocation = locationService.getLocation();
            if (lastKnownLocation != null) {
                request = request + "\r\n<GPS.LATITUDE>" + lastKnownLocation.getLatitude() + "\r\n" +
                        "<GPS.LONGITUDE>" + lastKnownLocation.getLongitude() + "\r\n";
            }
        }

        return request + "</SONRQ>";
    }

    /**
     * Fields are joined as given, with no escaping and no trailing CRLF after ACCTTYPE.
     */
    static String buildAccountInfo(String bankId, String accountId, String type){
        return  "<BANKID>" + bankId + "\r\n<ACCTID>" +  accountId + "\r\n<ACCTTYPE>" + type;

    }

}
