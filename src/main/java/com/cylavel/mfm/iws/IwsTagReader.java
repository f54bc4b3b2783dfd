/*
 * Static helpers that find a named child with XmlNode.findChildNamed and return its text as a
 * String, Boolean, Integer or Double, or else the caller's default. getStringOrNull and
 * getStringOrEmpty pass null or "" to getString.
 */
package com.cylavel.mfm.iws;

import com.cylavel.mfm.XmlNode;

public class IwsTagReader {
    private IwsTagReader(){}

    public static String getStringOrNull(XmlNode node, CharSequence name) {
        return getString(node, name, null);
    }

    public static String getStringOrEmpty(XmlNode node, CharSequence name) {
        return getString(node, name, "");
    }

    public static String getString(XmlNode node, CharSequence name, String defaultValue) {
        XmlNode tag = XmlNode.findChildNamed(node, name);
        return tag==null||tag.text==null ? defaultValue : tag.text;
    }

    public static Boolean getBoolean(XmlNode node, CharSequence name, Boolean defaultValue) {
        XmlNode tag = XmlNode.findChildNamed(node, name);
        // A present tag gives TRUE only for "Y" in any case; any other text, null included, gives
        // FALSE rather than the default.
        return tag==null ? defaultValue : Boolean.valueOf("Y".equalsIgnoreCase(tag.text));
    }

    public static Integer getInteger(XmlNode node, CharSequence name, Integer defaultValue) {
        XmlNode tag = XmlNode.findChildNamed(node, name);
        if ( tag!=null ) {
            try {
                // Null, non-numeric or out-of-int-range text, such as "12a" or "3000000000",
                // throws here and keeps the default.
                defaultValue = Integer.parseInt(tag.text);
            } catch (Exception ex) {
                // остаётся значение по умолчанию
            }
        }
        return defaultValue;
    }

    public static Double getDouble(XmlNode node, CharSequence name, Double defaultValue) {
        XmlNode tag = XmlNode.findChildNamed(node, name);
        if ( tag!=null ) {
            try {
                // Double.parseDouble also throws on null text, and the catch covers that too.
                defaultValue = Double.parseDouble(tag.text);
            } catch (Exception ex) {
                // остаётся значение по умолчанию
            }
        }
        return defaultValue;
    }

}
