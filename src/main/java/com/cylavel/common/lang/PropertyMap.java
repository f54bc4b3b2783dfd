/*
 * Stores properties as strings: the public constructor copies the given map once, and every
 * section made from it shares that copy, adding its prefix before each lookup or put. The typed
 * getters all go through getString and fall back to a default or null when a key is missing or
 * does not parse.
 */
package com.cylavel.common.lang;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import org.apache.commons.lang3.StringUtils;

/**
 * Reads the flat string map that ParamsBuilder writes: booleans as "1"/"0", numbers as decimal
 * text, arrays comma-joined. A section reads the keys under a prefix and shares the same values,
 * so a put through a section is seen by the whole map.
 */
public class PropertyMap {
    private final Map<String, String> values;
    private final String prefix;

    private PropertyMap(Map<String, String> values, String prefix) {
        this.values = values;
        this.prefix = prefix;
    }

    /** Copies the given values. */
    public PropertyMap(Map<String, String> values) {
        this(new HashMap<>(values), "");
    }

    /** Prefixes accumulate: getSection("a.").getSection("b.") reads the keys "a.b.*". */
    public PropertyMap getSection(String prefix) {
        return new PropertyMap(values, this.prefix + prefix);
    }

    public void put(String key, @Nullable String value) {
        values.put(prefix + key, value);
    }

    @Nullable
    public String getString(String key) {
        return values.get(prefix + key);
    }

    @Nullable
    public String getString(String key, @Nullable String defaultValue) {
        String value = getString(key);
        return value == null ? defaultValue : value;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        String value = getString(key);
        // Only "1" and "true" in any case count as true; any other stored text, "0" and "yes"
        // included, gives false rather than the default.
        return value == null ? defaultValue : "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    /** As above, for a Boolean that may be unset: a missing key gives the default, null included. */
    @Nullable
    public Boolean getBoolean(String key, @Nullable Boolean defaultValue) {
        String value = getString(key);
        return value == null ? defaultValue : Boolean.valueOf("1".equals(value) || "true".equalsIgnoreCase(value));
    }

    public int getInt(String key, int defaultValue) {
        Integer value = getIntegerOrNull(key);
        return value == null ? defaultValue : value;
    }

    public long getLong(String key, long defaultValue) {
        Long value = getLongOrNull(key);
        return value == null ? defaultValue : value;
    }

    /** @return The number, or null when the key is missing or its value is not an integer. */
    @Nullable
    public Integer getIntegerOrNull(String key) {
        try {
            // The value is trimmed before parsing, so " 42 " gives 42; blank text counts as
            // missing, and text like "4.5" or a number past Integer.MAX_VALUE gives null.
            return StringUtils.isBlank(getString(key)) ? null : Integer.valueOf(getString(key).trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** @return The number, or null when the key is missing or its value is not an integer. */
    @Nullable
    public Long getLongOrNull(String key) {
        try {
            return StringUtils.isBlank(getString(key)) ? null : Long.valueOf(getString(key).trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** @return The comma-joined values split apart; null when the key is missing. */
    @Nullable
    public String[] getStringArray(String key) {
        String value = getString(key);
        // An empty value gives an empty array, not one empty entry; the -1 limit keeps trailing
        // empty entries, so "a,,b," gives four entries.
        return value == null ? null : value.isEmpty() ? new String[0] : value.split(",", -1);
    }
}
