package com.cylavel.mfm.ofx;

import android.location.Location;

import com.cylavel.common.android.Android;
import com.cylavel.mfm.InstitutionConfig;
import com.cylavel.mfm.Member;
import com.cylavel.mfm.accounts.json.Account;
import com.cylavel.mfm.accounts.json.AccountType;
import com.cylavel.mfm.analytics.AnalyticsSink;
import com.cylavel.mfm.location.LocationSource;
import com.cylavel.mfm.login.LoginManager;
import org.apache.commons.lang3.StringUtils;

import java.io.IOException;
import java.io.StringWriter;

import javax.annotation.Nonnull;

import org.dom4j.b_2;

/**
 * Builds one OFX request. start must come first, since every other step uses the root it creates;
 * each section can be added only once per builder.
 */
public class OfxRequestBuilder {

    /**
     * The %s is the OFX version, "102" or "103", chosen in start.
     */
    static final String headerTemplate =
            "OFXHEADER:100\r\nDATA:OFXSGML\r\nVERSION:%s\r\nSECURITY:NONE\r\nENCODING:USASCII\r\nCHARSET:1252\r\nCOMPRESSION:NONE\r\nOLDFILEUID:NONE\r\nNEWFILEUID:NONE\r\n\r\n";
    private static final String yes = "Y";
    private static final String no = "N";
    private String ofxVersion;
    private org.dom4j.f document;
    private org.dom4j.j ofxRoot;
    private org.dom4j.j signonRequest;
    private org.dom4j.j mailSyncRequest;
    private org.dom4j.j signupRequest;
    private org.dom4j.j userInfoRequest;

    OfxRequestBuilder start(boolean ofx103) {
        // A builder holds one document, so a second start throws.
        if (document != null) {
            throw new IllegalStateException("Request is already started.");
        }
        ofxVersion = ofx103 ? "103" : "102";
        document = org.dom4j.h.a();
        ofxRoot = document.a("OFX");
        return this;
    }

    OfxRequestBuilder addSignon(Member member, String password, String otp, boolean isBackLink) {
        if (signonRequest != null) {
            throw new IllegalStateException("SIGNONMSGSRQV1 is already added.");
        }
        // StringUtils.isEmpty also covers null, so a null or empty password throws before any
        // signon data is created.
        if (StringUtils.isEmpty(password)) {
            throw new IllegalStateException("Password is null");
        }
        signonRequest = ofxRoot.a("SIGNONMSGSRQV1");
        org.dom4j.j sonRq = signonRequest.a("SONRQ");
        sonRq.a("DTCLIENT").e(OfxUtil.nowTimestamp());
        sonRq.a("USERID").e(member.userId);
        sonRq.a("USERPASS").e(password);
        // OTP only when non-empty.
        if (StringUtils.isNotEmpty(otp)) {
            sonRq.a("AS.OTP").e(otp);
        }
        sonRq.a("LANGUAGE").e("ENG");

        InstitutionConfig institution = member.institution;
        // FID is considered only when ORG is non-blank.
        if (StringUtils.isNotBlank(institution.settings.org)) {
            org.dom4j.j fi = sonRq.a("FI");
            fi.a("ORG").e(institution.settings.org);
            if (StringUtils.isNotBlank(institution.settings.fid)) {
                fi.a("FID").e(institution.settings.fid);
            }
        }
        sonRq.a("APPID").e(institution.settings.appId);
        sonRq.a("APPVER").e(institution.settings.appVersion);
        // Decided by the member's institution, which may differ from the flag passed to start.
        if (institution.ofx103) {
            sonRq.a("CLIENTUID").e(OfxUtil.clientUid);
        }

        if (institution.settings.sendGps) {
            Location location = Android.injector.getInstance(LocationSource.class).getLocation();
            // Without a location no GPS fields are sent, and the request still goes out.
            if (location != null) {
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                sonRq.a("GPS.LATITUDE").e(String.valueOf(latitude));
                sonRq.a("GPS.LONGITUDE").e(String.valueOf(longitude));
            }
        }
        if (institution.settings.sendLoginType) {
            if (isBackLink && institution.settings.newSessionOnBackLink) {
                sonRq.a("AS.NEWSESS").e("Y");
            }
            LoginManager loginManager = Android.injector.getInstance(LoginManager.class);

            // Read and then reset so the login type goes out with this one request only; blank
            // falls back to NORMAL.
            String loginType = loginManager.getLoginType();
            loginManager.resetLoginType();
            sonRq.a("AS.LOGINTYPE")
                    .e(StringUtils.isBlank(loginType) ? LoginManager.LoginType.NORMAL.name() : loginType);
        }
        // With analytics enabled, a profile inquiry asks for ADOBEANALYTICSID; testPassword reads
        // the answer through OfxParser.findAdobeAnalyticsId.
        if (Android.injector.getInstance(AnalyticsSink.class).isEnabled()) {
            addUserProfileInquiry(OfxUtil.newRequestId());
        }
        return this;
    }

    OfxRequestBuilder addMailSync(@Nonnull String token) {
        if (mailSyncRequest != null) {
            throw new IllegalStateException("MAILSYNCRQ is already added.");
        }
        mailSyncRequest = newMailSyncRequest();

        // Token "0" requests a full refresh instead of sending a token.
        if ("0".equals(token)) {
            mailSyncRequest.a("REFRESH").e("Y");
        } else {
            mailSyncRequest.a("TOKEN").e(token);
        }
        mailSyncRequest.a("REJECTIFMISSING").e("N");
        mailSyncRequest.a("INCIMAGES").e("N");
        mailSyncRequest.a("USEHTML").e("N");
        return this;
    }


    void addUserProfileInquiry(@Nonnull String trnUid) {
        // One SIGNUPMSGSRQV1 per request, shared by every profile inquiry.
        if (signupRequest == null) {
            signupRequest = ofxRoot.a("SIGNUPMSGSRQV1");
        }
        final org.dom4j.j signupRequestTrn = signupRequest.a("AS.USERPROFINQTRNRQ");
        signupRequestTrn.a("TRNUID").e(trnUid);
        signupRequestTrn.a("AS.USERPROFINQRQ").a("AS.USERINFOTYPE").e("ADOBEANALYTICSID");
    }

    public String toOfxString() {
        StringWriter writer = new StringWriter();
        org.dom4j.b.e format =
                org.dom4j.b.e.n();
        OfxXmlWriter xmlWriter = new OfxXmlWriter(writer, format);
        try {
            xmlWriter.writeElement(document);
            // The text header goes before the SGML body. The writer targets memory, so an
            // IOException is only rethrown unchecked.
            return String.format(headerTemplate, ofxVersion) + writer;
        } catch (IOException e1) {
            throw new RuntimeException(e1);
        }
    }

    private OfxRequestBuilder addAccount(b_2 parent, String elementName, Account account) {
        return addAccountElement(
                parent, elementName, account.bankId, account.id, account.type);
    }

    private OfxRequestBuilder addAccountElement(
            b_2 parent,
            String elementName,
            String bankId,
            String accountId,
            AccountType accountType) {
        org.dom4j.j actNo = parent.a(elementName);
        actNo.a(OfxUtil.bankId).e(bankId);
        actNo.a(OfxUtil.acctId).e(accountId);
        actNo.a(OfxUtil.acctType).e(accountType.getCode());
        return this;
    }


    private org.dom4j.j newMailSyncRequest() {
        return ofxRoot.a("EMAILMSGSRQV1").a("MAILSYNCRQ");
    }

    private static void addMemo(b_2 parent, String memo) {
        // Blank memos are left out.
        if (StringUtils.isNotBlank(memo)) {
            parent.a("AS.XFERMEMO").e(memo);
        }
    }
}
