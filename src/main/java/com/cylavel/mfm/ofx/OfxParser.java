/*
 * Static helpers that read values from parsed OFX response trees and convert between OFX account
 * type strings, the int TYPE_ constants and AccountType. The TYPE_ values 0 to 3 line up with
 * toOfxTypeCode and with the name order pickByType expects.
 */
package com.cylavel.mfm.ofx;

import com.cylavel.common.lang.DateHelper;
import com.cylavel.common.lang.Log2;
import com.cylavel.mfm.XmlNode;
import com.cylavel.mfm.accounts.json.AccountType;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers for reading OFX responses and mapping account types.
 */
public class OfxParser {
    public static final int TYPE_CHECKING = 0;
    public static final int TYPE_SAVINGS = 1;
    public static final int TYPE_MONEYMRKT = 2;
    public static final int TYPE_CREDITLINE = 3;
    private static final Log2 LOG = Log2.LogFactory.create();
    /**
     * Parses timestamps of the form yyyyMMddHHmmss as UTC; the static block sets the zone before
     * any parse.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
    static {
        DATE_FORMAT.setTimeZone(DateHelper.UTC);
    }

    private OfxParser() {
    }

    /**
     * Returns null when root is null, when no AS.DTLASTSESS element is found, or when its text
     * does not parse, in which case the exception is logged.
     */
    public static Date parseLastSessionDate(XmlNode root) {
        if (root != null) {
            XmlNode lastSessionNode = root.findChild("AS.DTLASTSESS", true);
            if (lastSessionNode != null) {
                try {
                    return DATE_FORMAT.parse(lastSessionNode.text);
                } catch (Exception e) {
                    LOG.error(e);
                }
            }
        }
        return null;
    }

    /**
     * Converts an OFX account type to an internal constant.
     * <p/>
     * For instance, "CHECKING" will be converted to AccountType.CHECKING.
     */
    static AccountType toAccountType(String ofxAccountType) {
        if ("CHECKING".equals(ofxAccountType)) {
            return AccountType.CHECKING;
        } else if ("SAVINGS".equals(ofxAccountType)) {
            return AccountType.SAVINGS;
        } else if ("MONEYMRKT".equals(ofxAccountType)) {
            return AccountType.MONEYMRKT;
        } else if ("CREDITLINE".equals(ofxAccountType)) {
            return AccountType.CREDITLINE;
        }
        // Null or any unlisted value falls back to CHECKING rather than failing.
        return AccountType.CHECKING;
    }

    /**
     * names must hold at least four entries in the order checking, savings, money market, credit
     * line; e.g. SAVINGS returns names[1]. Any other AccountType gives "".
     */
    public static String pickByType(String[] names, AccountType type) {
        switch (type) {
            case CHECKING:
                return names[0];
            case SAVINGS:
                return names[1];
            case MONEYMRKT:
                return names[2];
            case CREDITLINE:
                return names[3];
            default:
                return "";
        }
    }

    /**
     * Extracts an Adobe Analytics ID from an OFX response.
     *
     * @param root An OFX response.
     * @return An Adobe Analytics ID, may be null
     */
    static String findAdobeAnalyticsId(XmlNode root) {
        XmlNode tranNode = root.findChild("AS.USERPROFINQTRNRS", true);
        if (tranNode != null) {
            XmlNode rsNode = tranNode.findChild("AS.USERPROFINQRS", true);
            if (rsNode != null) {
                XmlNode detailNode = rsNode.findChild("AS.USERPROFDETAIL", true);
                if (detailNode != null && "ADOBEANALYTICSID".equals(detailNode.getChildText("AS.USERINFOTYPE")))
                    return detailNode.getChildText("AS.USERINFO");
            }
        }
        return null;
    }

    /**
     * Inverse of the TYPE_ constants, e.g. TYPE_MONEYMRKT (2) gives "MONEYMRKT"; values outside 0
     * to 3 give "".
     */
    static String toOfxTypeCode(int type) {
        switch (type) {
            case 0:
                return "CHECKING";
            case 1:
                return "SAVINGS";
            case 2:
                return "MONEYMRKT";
            case 3:
                return "CREDITLINE";
            default:
                return "";
        }
    }
}
