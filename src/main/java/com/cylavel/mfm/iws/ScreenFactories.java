/*
 * Static helpers that wrap an XmlNode root in the message or account settings objects of
 * Settings2.
 */
package com.cylavel.mfm.iws;

import com.cylavel.mfm.XmlNode;

public class ScreenFactories {
    public static Settings2.MessageSettings parseAdSettings(XmlNode root) {
        return new Settings2.MessageSettings(root);
    }

    public static Settings2.AccountSettings createAccountSettings(XmlNode root) {
        return new Settings2.AccountSettings(root);
    }
}
