/*
 * Holds a bill-pay payee's name, nickname, address, phone and type parsed from an OFX payee node,
 * with empty strings and INDIVIDUAL as defaults. Each field is read from a matching descendant.
 * Name, nickname, address lines and type are XML-unescaped; city, country, phone, postal code and
 * state are copied as they are. The nickname is read only when the settings enable it, and
 * toString prefers it over the name.
 */
package com.cylavel.mfm.ofx;

import com.cylavel.mfm.XmlNode;
import com.cylavel.mfm.iws.Settings2;

public final class Payee {
    public String address1 = "";
    public String address2 = "";
    public String address3 = "";
    public String city = "";
    public String country = "";
    public PayeeType payeeType = PayeeType.INDIVIDUAL;
    public String name = "";
    public String nickname = "";
    public String phone = "";
    public String postalCode = "";
    public String state = "";

    /**
     * Creates a blank payee with every default, to be filled in field by field.
     */
    public Payee() {}

    public Payee(Settings2 settings2, XmlNode xml) {
        {
            final XmlNode child = xml.findDescendant("ADDR1");
            if (child != null) {
                address1 = OfxUtil.unescapeXml(child.text);
            }
        }
        {
            final XmlNode child = xml.findDescendant("ADDR2");
            if (child != null) {
                address2 = OfxUtil.unescapeXml(child.text);
            }
        }
        {
            final XmlNode child = xml.findDescendant("ADDR3");
            if (child != null) {
                address3 = OfxUtil.unescapeXml(child.text);
            }
        }
        {
            final XmlNode child = xml.findDescendant("CITY");
            if (child != null) {
                city = child.text;
            }
        }
        {
            final XmlNode child = xml.findDescendant("COUNTRY");
            if (child != null) {
                country = child.text;
            }
        }
        {
            final XmlNode child = xml.findDescendant("AS.PAYEETYPE");
            if (child != null) {
                // Text that matches neither constant, ignoring case, sets the type to null instead
                // of keeping INDIVIDUAL.
                payeeType =
                    PayeeType.caseInsensitiveValueOfOrNull(
                        OfxUtil.unescapeXml(child.text));
            }
        }
        {
            final XmlNode child = xml.findDescendant("NAME");
            if (child != null) {
                name = OfxUtil.unescapeXml(child.text);
            }
        }
        // With the setting off, the nickname keeps its initial value, so toString falls back to
        // the name.
        if (settings2.showPayeeNickname) {
            {
                final XmlNode child = xml.findDescendant("ORCC.NICKNAME");
                if (child != null) {
                    nickname = OfxUtil.unescapeXml(child.text);
                }
            }
        }
        {
            final XmlNode child = xml.findDescendant("PHONE");
            if (child != null) {
                phone = child.text;
            }
        }
        {
            final XmlNode child = xml.findDescendant("POSTALCODE");
            if (child != null) {
                postalCode = child.text;
            }
        }
        {
            final XmlNode child = xml.findDescendant("STATE");
            if (child != null) {
                state = child.text;
            }
        }
    }

    @Override
    public String toString() {
        return "".equals(nickname) ? name : nickname;
    }

    public enum PayeeType {
        CORPORATE, INDIVIDUAL;

        /**
         * Searches both constants with equalsIgnoreCase, so "corporate" yields CORPORATE; null or
         * any other text returns null.
         */
        public static PayeeType caseInsensitiveValueOfOrNull(String name) {
            for (final PayeeType payeeType : values()) {
                if (payeeType.name().equalsIgnoreCase(name)) {
                    return payeeType;
                }
            }
            return null;
        }
    }
}
