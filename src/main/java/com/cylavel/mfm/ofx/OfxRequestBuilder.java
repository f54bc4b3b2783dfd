/*
 * Builds an OFX SGML request as a dom4j tree and serializes it behind the OFX header. Calls must
 * come in order: start creates the document and OFX root. Then addSignon, addMailSync and
 * addUserProfileInquiry add message sets under that root, and toOfxString writes everything out.
 * start, addSignon and addMailSync each throw IllegalStateException when repeated, so one builder
 * makes one request. The public steps return this for chaining.
 */
package com.cylavel.mfm.ofx;

import android.location.Location;

import com.cylavel.common.android.Android;
import com.cylavel.mfm.BaseProfile;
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

import org.dom4j.Branch;

public class OfxRequestBuilder {

    /**
     * VERSION is filled with 102 or 103 by toOfxString, and the trailing blank line separates the
     * header from the body.
     */
    static final String headerTemplate =
            "OFXHEADER:100\r\nDATA:OFXSGML\r\nVERSION:%s\r\nSECURITY:NONE\r\nENCODING:USASCII\r\nCHARSET:1252\r\nCOMPRESSION:NONE\r\nOLDFILEUID:NONE\r\nNEWFILEUID:NONE\r\n\r\n";
    private static final String yes = "Y";
    private static final String no = "N";
    private String ofxVersion;
    /**
     * Null until start runs; a non-null value is what makes a second start fail.
     */
    private org.dom4j.Document document;
    private org.dom4j.Element ofxRoot;
    private org.dom4j.Element signonRequest;
    private org.dom4j.Element mailSyncRequest;
    private org.dom4j.Element signupRequest;
    private org.dom4j.Element userInfoRequest;

    OfxRequestBuilder start(boolean ofx103) {
        if (document != null) {
            throw new IllegalStateException("Request is already started.");
        }
        ofxVersion = ofx103 ? "103" : "102";
        document = org.dom4j.DocumentHelper.createDocument();
        ofxRoot = document.addElement("OFX");
        return this;
    }

    OfxRequestBuilder addSignon(OfxMember member, String password, String otp, boolean isBackLink) {
        if (signonRequest != null) {
            throw new IllegalStateException("SIGNONMSGSRQV1 is already added.");
        }
        // The password is checked before anything is added, so a rejected call leaves the tree
        // unchanged.
        if (StringUtils.isEmpty(password)) {
            throw new IllegalStateException("Password is null");
        }
        signonRequest = ofxRoot.addElement("SIGNONMSGSRQV1");
        org.dom4j.Element sonRq = signonRequest.addElement("SONRQ");
        sonRq.addElement("DTCLIENT").setText(OfxUtil.nowTimestamp());
        sonRq.addElement("USERID").setText(member.userName);
        sonRq.addElement("USERPASS").setText(password);
        if (StringUtils.isNotEmpty(otp)) {
            sonRq.addElement("AS.OTP").setText(otp);
        }
        sonRq.addElement("LANGUAGE").setText("ENG");

        BaseProfile institution = member.profile;
        // FI is written only when orgName is non-blank, and FID only inside it, so a FID without
        // an ORG is never sent.
        if (StringUtils.isNotBlank(institution.settings.orgName)) {
            org.dom4j.Element fi = sonRq.addElement("FI");
            fi.addElement("ORG").setText(institution.settings.orgName);
            if (StringUtils.isNotBlank(institution.settings.fid)) {
                fi.addElement("FID").setText(institution.settings.fid);
            }
        }
        sonRq.addElement("APPID").setText(institution.settings.appId);
        sonRq.addElement("APPVER").setText(institution.settings.appVersion);
        if (institution.hasSession) {
            sonRq.addElement("CLIENTUID").setText(OfxUtil.clientUid);
        }

        if (institution.settings.hasLocationServices) {
            // The GPS elements are added only when the location source has a fix; a null location
            // just leaves them out.
            Location location = Android.injector.getInstance(LocationSource.class).getLocation();
            if (location != null) {
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                sonRq.addElement("GPS.LATITUDE").setText(String.valueOf(latitude));
                sonRq.addElement("GPS.LONGITUDE").setText(String.valueOf(longitude));
            }
        }
        if (institution.settings.asOfxExtensions) {
            if (isBackLink && institution.settings.newSessionOnBackLink) {
                sonRq.addElement("AS.NEWSESS").setText("Y");
            }
            LoginManager loginManager = Android.injector.getInstance(LoginManager.class);

            // The recorded login types are read and then cleared, so each set goes out with one
            // request only. When none are recorded, NORMAL is sent.
            String loginType = loginManager.joinLoginTypes();
            loginManager.clearLoginTypes();
            sonRq.addElement("AS.LOGINTYPE")
                    .setText(StringUtils.isBlank(loginType) ? LoginManager.LoginType.NORMAL.name() : loginType);
        }
        if (Android.injector.getInstance(AnalyticsSink.class).isEnabled()) {
            // With analytics on, the signon also adds a user profile inquiry for ADOBEANALYTICSID.
            // MailMessageList reads the reply with OfxParser.findAdobeAnalyticsId.
            addUserProfileInquiry(OfxUtil.newRequestId());
        }
        return this;
    }

    OfxRequestBuilder addMailSync(@Nonnull String token) {
        if (mailSyncRequest != null) {
            throw new IllegalStateException("MAILSYNCRQ is already added.");
        }
        mailSyncRequest = newMailSyncRequest();

        // Token "0" asks for a full REFRESH instead of sending TOKEN; MailMessageList.reset and a
        // lost sync both set that value.
        if ("0".equals(token)) {
            mailSyncRequest.addElement("REFRESH").setText("Y");
        } else {
            mailSyncRequest.addElement("TOKEN").setText(token);
        }
        mailSyncRequest.addElement("REJECTIFMISSING").setText("N");
        mailSyncRequest.addElement("INCIMAGES").setText("N");
        mailSyncRequest.addElement("USEHTML").setText("N");
        return this;
    }


    void addUserProfileInquiry(@Nonnull String trnUid) {
        // SIGNUPMSGSRQV1 is created once and reused, so repeated inquiries become sibling
        // AS.USERPROFINQTRNRQ elements in one set.
        if (signupRequest == null) {
            signupRequest = ofxRoot.addElement("SIGNUPMSGSRQV1");
        }
        final org.dom4j.Element signupRequestTrn = signupRequest.addElement("AS.USERPROFINQTRNRQ");
        signupRequestTrn.addElement("TRNUID").setText(trnUid);
        signupRequestTrn.addElement("AS.USERPROFINQRQ").addElement("AS.USERINFOTYPE").setText("ADOBEANALYTICSID");
    }

    public String toOfxString() {
        StringWriter writer = new StringWriter();
        org.dom4j.io.OutputFormat format =
                org.dom4j.io.OutputFormat.createPrettyPrint();
        OfxXmlWriter xmlWriter = new OfxXmlWriter(writer, format);
        try {
            xmlWriter.write(document.getRootElement());
            // The body comes after the formatted header, and an IOException from the writer is
            // rethrown unchecked.
            return String.format(headerTemplate, ofxVersion) + writer;
        } catch (IOException e1) {
            throw new RuntimeException(e1);
        }
    }

    private OfxRequestBuilder addAccount(Branch parent, String elementName, Account account) {
        return addAccountElement(
                parent, elementName, account.bankId, account.id, account.type);
    }

    private OfxRequestBuilder addAccountElement(
            Branch parent,
            String elementName,
            String bankId,
            String accountId,
            AccountType accountType) {
        // The element gets BANKID, ACCTID and ACCTTYPE children in that order, with the type
        // written as its getCode value. addAccount takes these three values from an Account.
        org.dom4j.Element actNo = parent.addElement(elementName);
        actNo.addElement(OfxUtil.bankId).setText(bankId);
        actNo.addElement(OfxUtil.acctId).setText(accountId);
        actNo.addElement(OfxUtil.acctType).setText(accountType.getCode());
        return this;
    }


    private org.dom4j.Element newMailSyncRequest() {
        // Each call adds a new EMAILMSGSRQV1; the guard in addMailSync keeps this to one per
        // request.
        return ofxRoot.addElement("EMAILMSGSRQV1").addElement("MAILSYNCRQ");
    }

    private static void addMemo(Branch parent, String memo) {
        if (StringUtils.isNotBlank(memo)) {
            parent.addElement("AS.XFERMEMO").setText(memo);
        }
    }
}
