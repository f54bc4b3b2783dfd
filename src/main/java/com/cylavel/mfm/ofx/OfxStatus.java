/*
 * Reads an OFX STATUS aggregate into public fields and turns its code into a localized message for
 * display. The constructor fills code, severity, cylavelCode and message, and takes a numeric id
 * from a "[#n]" marker in the decoded message through parseMessageId. getDisplayMessage then picks
 * a string resource by code, and for code 2000 and unlisted codes it falls back to the server's
 * message when that message is not blank.
 */
package com.cylavel.mfm.ofx;

import com.cylavel.common.android.Android;
import com.cylavel.common.lang.Log2;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.XmlNode;
import com.cylavel.ofxclmobile.R;
import org.apache.commons.lang3.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nonnull;

/** Describes an OFX request's outcome, read from a STATUS element. */
public final class OfxStatus {
    /** Status severity constant. Not set. */
    public static final int SEVERITY_UNSET = -1;
    /** Status severity constant. The status contains a notice. */
    public static final int SEVERITY_INFO = 0;
    /** Status severity constant. The status contains a warning. */
    public static final int SEVERITY_WARN = 1;
    /** Status severity constant. The status contains an error. */
    public static final int SEVERITY_ERROR = 2;
    /**
     * Not assigned by the constructor, which maps every unrecognized SEVERITY text to
     * SEVERITY_ERROR instead.
     */
    public static final int SEVERITY_UNKNOWN = 3;

    /** Status code constant. Not an error. */
    public static final int STATUS_OK = 0;
    /**
     * Initial value of code, so a status with no readable CODE element reports 2000, which
     * getDisplayMessage shows as the server message or the generic text.
     */
    public static final int CODE_GENERIC = 2000;
    /**
     * getDisplayMessage has no case for 2801, so that code shows the server message, or the
     * unknown-code text when the message is blank.
     */
    public static final int CODE_SIGNON_FAILED = 2801;

    /**
     * 15000 and 15500 each have their own string resource in getDisplayMessage.
     */
    public static final int CODE_SERVER_ERROR = 15000;

    public static final int CODE_UNSUPPORTED = 15500;

    private static final Log2 LOG = Log2.LogFactory.create();

    /** An OFX status code. */
    public int code = CODE_GENERIC;
    /** An extended cylavel error code. */
    public int cylavelCode = SEVERITY_UNSET;
    /** An OFX severity code. One of the SEVERITY_ constants. */
    public int severity = SEVERITY_UNSET;
    /** The message of the status, if provided. */
    public String message = "";
    /** An extended error message code. A number from square brackets in the message */
    public int messageId = SEVERITY_UNSET;

    /**
     * A null node, or one with no STATUS descendant, leaves the defaults: code 2000, severity,
     * cylavelCode and messageId -1, and message "". A node that is not itself STATUS is searched
     * for a STATUS descendant.
     */
    public OfxStatus(XmlNode xml) {
        // With no node, every field keeps its initial value.
        if (xml == null) {
            return;
        }
        // Callers may pass a larger response node; a STATUS element below it, found by
        // findDescendant, is used instead.
        if (!xml.tagName.equals("STATUS")) {
            xml = xml.findDescendant("STATUS");
        }
        // Reached when the search found no STATUS element.
        if (xml == null) {
            return;
        }
        // child is reused for each lookup below; each element is optional, and a missing one
        // leaves its field at its initial value.
        XmlNode child = null;
        if ((child = xml.findDescendant("CODE")) != null) {
            // A non-numeric CODE is logged and code stays 2000.
            try {
                code = Integer.parseInt(child.text);
            } catch (Exception e) {
                LOG.error(e);
            }
        }
        if ((child = xml.findDescendant("SEVERITY")) != null) {
            // The text is compared exactly, so lowercase or empty values, like any unlisted text,
            // fall to SEVERITY_ERROR; a null text would make the string switch throw
            // NullPointerException.
            switch (child.text) {
                case "INFO":
                    severity = SEVERITY_INFO;
                    break;
                case "WARN":
                    severity = SEVERITY_WARN;
                    break;
                case "ERROR":
                default:
                    severity = SEVERITY_ERROR;
                    break;
            }
        }
        // This parse is not guarded like CODE, so a non-numeric CYLAVEL.CODE throws
        // NumberFormatException out of the constructor.
        if ((child = xml.findDescendant("CYLAVEL.CODE")) != null) {
            cylavelCode = Integer.parseInt(child.text);
        }
        // The message is unescaped before use, so messageId is taken from the decoded text.
        if ((child = xml.findDescendant("MESSAGE")) != null) {
            message = OfxUtil.unescapeXml(child.text);
            // When unescapeXml returns null, message is null and messageId stays -1.
            if (message != null)
                messageId = parseMessageId(message);
        }
    }

    /** Generates user-friendly error message. */
    public String getDisplayMessage() {
        String displayMessage = "";
        // A code of zero gives the fixed no-error text whatever the message says.
        if (code == 0) {
            displayMessage = Android.getString(R.string.msgOFXNoError);
        } else {
            // Each listed code maps to its own string resource and ignores message; only 2000 and
            // the default branch use the server's text.
            switch (code) {
                case 0:
                    displayMessage = Android.getString(R.string.msgOFX0);
                    break;
                case 10501:
                    displayMessage = Android.getString(R.string.msgOFX10501);
                    break;
                case 10502:
                    displayMessage = Android.getString(R.string.msgOFX10502);
                    break;
                case 10503:
                    displayMessage = Android.getString(R.string.msgOFX10503);
                    break;
                case 10504:
                    displayMessage = Android.getString(R.string.msgOFX10504);
                    break;
                case 10510:
                    displayMessage = Android.getString(R.string.msgOFX10510);
                    break;
                case 10511:
                    displayMessage = Android.getString(R.string.msgOFX10511);
                    break;
                case 10512:
                    displayMessage = Android.getString(R.string.msgOFX10512);
                    break;
                case 10513:
                    displayMessage = Android.getString(R.string.msgOFX10513);
                    break;
                case 10514:
                    displayMessage = Android.getString(R.string.msgOFX10514);
                    break;
                case 10517:
                    displayMessage = Android.getString(R.string.msgOFX10517);
                    break;
                case 10519:
                    displayMessage = Android.getString(R.string.msgOFX10519);
                    break;
                case 13504:
                    displayMessage = Android.getString(R.string.msgOFX13504);
                    break;
                case 15000:
                    displayMessage = Android.getString(R.string.msgOFX15000);
                    break;
                case 15500:
                    displayMessage = Android.getString(R.string.msgOFX15500);
                    break;
                case 15501:
                    displayMessage = Android.getString(R.string.msgOFX15501);
                    break;
                case 15502:
                    // The only resource passed through MfmApp.substituteText before display.
                    displayMessage = MfmApp.substituteText(Android.getString(R.string.msgOFX15502));
                    break;
                case 15506:
                    displayMessage = Android.getString(R.string.msgOFX15506);
                    break;
                case 15507:
                    displayMessage = Android.getString(R.string.msgOFX15507);
                    break;
                case 15510:
                    displayMessage = Android.getString(R.string.msgOFX15510);
                    break;
                case 15511:
                    displayMessage = Android.getString(R.string.msgOFX15511);
                    break;
                case 15512:
                    displayMessage = Android.getString(R.string.msgOFX15512);
                    break;
                case 15513:
                    displayMessage = Android.getString(R.string.msgOFX15513);
                    break;
                case 2000:
                    // 2000 is also the initial code, so a STATUS without CODE lands here: a
                    // message such as "Try later" is shown as is, while a blank or null message
                    // gives msgOFX2000.
                    displayMessage = StringUtils.isBlank(message) ? Android.getString(R.string.msgOFX2000) : message;
                    break;
                case 2002:
                    displayMessage = Android.getString(R.string.msgOFX2002);
                    break;
                case 2003:
                    displayMessage = Android.getString(R.string.msgOFX2003);
                    break;
                case 2004:
                    displayMessage = Android.getString(R.string.msgOFX2004);
                    break;
                case 2005:
                    displayMessage = Android.getString(R.string.msgOFX2005);
                    break;
                case 2006:
                    displayMessage = Android.getString(R.string.msgOFX2006);
                    break;
                case 2007:
                    displayMessage = Android.getString(R.string.msgOFX2007);
                    break;
                case 2008:
                    displayMessage = Android.getString(R.string.msgOFX2008);
                    break;
                case 2009:
                    displayMessage = Android.getString(R.string.msgOFX2009);
                    break;
                case 2010:
                    displayMessage = Android.getString(R.string.msgOFX2010);
                    break;
                case 2011:
                    displayMessage = Android.getString(R.string.msgOFX2011);
                    break;
                case 2012:
                    displayMessage = Android.getString(R.string.msgOFX2012);
                    break;
                case 2014:
                    displayMessage = Android.getString(R.string.msgOFX2014);
                    break;
                case 2016:
                    displayMessage = Android.getString(R.string.msgOFX2016);
                    break;
                case 2015:
                    displayMessage = Android.getString(R.string.msgOFX2015);
                    break;
                case 2017:
                    displayMessage = Android.getString(R.string.msgOFX2017);
                    break;
                case 2018:
                    displayMessage = Android.getString(R.string.msgOFX2018);
                    break;
                case 2019:
                    displayMessage = Android.getString(R.string.msgOFX2019);
                    break;
                default:
                    // An unknown code shows the server's message, or the generic unknown text
                    // when that message is blank.
                    displayMessage = StringUtils.isBlank(message) ? Android.getString(R.string.msgOFXUnknown) : message;
                    break;
            }
        }
        return displayMessage;
    }

    /**
     * Returns the digits of the first "[#n]" marker in message, e.g. "Rejected [#4021]" gives
     * 4021; with no marker it returns -1, matching messageId's initial value. A digit run too
     * large for int makes Integer.parseInt throw NumberFormatException.
     */
    public static int parseMessageId(@Nonnull CharSequence message) {
        Pattern pattern = LangUtils.compilePattern("\\[#(\\d+)\\]");
        Matcher matcher = pattern.matcher(message);
        return matcher.find() ? Integer.parseInt(matcher.group(1)) : -1;
    }
}
