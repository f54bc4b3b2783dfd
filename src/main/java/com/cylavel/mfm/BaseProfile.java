/*
 * Base for profile data: a few public flags, a Settings2 that starts as one shared preset parsed
 * from inline XML, and thirteen string slots. Package code fills slots 0, 8, 9, 10 and 12 through
 * setters, and getValue reads a slot with fallback to slot 0.
 */
package com.cylavel.mfm;

import com.cylavel.mfm.iws.Settings2;
import org.apache.commons.lang3.StringUtils;

import javax.annotation.Nonnull;

public abstract class BaseProfile {
    static final int DEFAULT_SLOT = 0;
    public static final int MODE_ENABLED = 1;

    /**
     * One instance shared by every profile until its settings field is reassigned.
     */
    private static final Settings2 DEFAULT_PRESET = new Settings2(XmlNode.parse3(
            "<PRESET>" +
                    "<GRACE_PERIOD>5</GRACE_PERIOD>" +
            "</PRESET>"));

    public boolean hasSession;

    public int billPayTokenFormat;

    public boolean isDirty;

    public int userIdMask;

    private final String[] values = new String[13];

    {
        // Slots start empty rather than null, so getValue falls back for slots never set.
        for (int i = 0; i <= 12; i++) {
            values[i] = "";
        }
    }

    @Nonnull
    public Settings2 settings = DEFAULT_PRESET;

    void setDefaultValue(String value) {
        values[DEFAULT_SLOT] = value;
    }

    void setSlot8(String value) {
        values[8] = value;
    }

    void setSlot9(String value) {
        values[9] = value;
    }

    void setSlot10(String value) {
        values[10] = value;
    }

    void setSlot12(String value) {
        values[12] = value;
    }

    public String getValue(int slot) {
        // Slot 8 holding "x" returns "x"; if slot 8 is empty, or for slot 0 or any negative slot,
        // slot 0 is returned; slots above 12 throw ArrayIndexOutOfBoundsException.
        return slot > DEFAULT_SLOT && StringUtils.isNotEmpty(values[slot]) ? values[slot] : values[DEFAULT_SLOT];
    }

    BaseProfile() {
    }
}
