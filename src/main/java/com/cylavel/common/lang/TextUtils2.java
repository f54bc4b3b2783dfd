/*
 * Static string helpers: most wrap Commons Lang StringUtils with null-tolerant signatures, a few
 * format numbers and JSON, and the rest test text against lists, filters and patterns. Regex
 * checks compile through LangUtils.compilePattern, and JSON goes through one shared ObjectMapper,
 * the class's only state.
 */
package com.cylavel.common.lang;

import android.util.Patterns;

import java.math.BigDecimal;
import java.util.Locale;

import javax.annotation.Nullable;

import org.apache.commons.lang3.StringUtils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

public class TextUtils2 {
    /**
     * Jackson's ObjectMapper may be shared across threads once configured, and this one is never
     * reconfigured.
     */
    private static final ObjectMapper JSON = new ObjectMapper();

    /**
     * The form names are compared in: trimmed, upper case, each run of blanks one underscore.
     * "Login Error" and "LOGIN_ERROR" both give "LOGIN_ERROR". Null stays null.
     */
    @Nullable
    public static String normalize(@Nullable CharSequence name) {
        // Locale.US keeps case mapping independent of the device language; tabs and newlines count
        // as blanks, so "a \t b" gives "A_B".
        return name == null ? null : name.toString().trim().toUpperCase(Locale.US).replaceAll("\\s+", "_");
    }

    /** Replaces every occurrence of search; null text stays null. */
    public static String replace(String text, String search, String replacement) {
        return StringUtils.replace(text, search, replacement);
    }

    public static String repeat(char c, int count) {
        return StringUtils.repeat(c, count);
    }

    /** Joins the parts that are not null with the separator. */
    public static String join(String separator, CharSequence... parts) {
        StringBuilder result = new StringBuilder();
        for (CharSequence part : parts) {
            if (part != null) {
                // The check is on the built length, so an empty first part adds no separator:
                // ("-", null, "a", null, "b") gives "a-b", ("-", "", "b") gives "b", and ("-",
                // "a", "", "b") gives "a--b".
                if (result.length() > 0) {
                    result.append(separator);
                }
                result.append(part);
            }
        }
        return result.toString();
    }

    /** Joins the values with commas; null gives null. */
    @Nullable
    public static String join(@Nullable String[] values) {
        // Null elements become empty text, so {"a", null} gives "a,".
        return values == null ? null : StringUtils.join(values, ',');
    }

    /** Joins a base URL and a path with exactly one slash between them. */
    public static String concat(String baseUrl, String path) {
        return StringUtils.removeEnd(baseUrl, "/") + "/" + StringUtils.removeStart(path, "/");
    }

    public static String toStringOrEmpty(@Nullable Object value) {
        return value == null ? "" : value.toString();
    }

    public static String toPlainString(double value) {
        // BigDecimal.valueOf goes through Double.toString, so 0.1 gives "0.1" rather than its
        // binary expansion, and 1e20 gives "100000000000000000000" with no exponent.
        return BigDecimal.valueOf(value).toPlainString();
    }

    /**
     * @return The amount as plain decimal text: "1E+2" gives "100".
     * @throws NumberFormatException when the text is no number
     */
    public static String toBigDecimal(String amount) {
        return new BigDecimal(amount.trim()).toPlainString();
    }

    /** Keeps only the digits, the decimal point and the minus sign: "$1,234.50" gives "1234.50". */
    @Nullable
    public static String toPlainNumber(@Nullable String amount) {
        // Characters are filtered one by one, not validated: "1.2.3" stays "1.2.3", and text
        // without digits gives "".
        return amount == null ? null : amount.replaceAll("[^0-9.\\-]", "");
    }

    /** @return The value as JSON text; a text (what the format scripts give) as it is. */
    public static String toJson(@Nullable Object value) {
        // Text is returned unquoted, so the String a gives a, not "a" in quotes; null is
        // serialized and gives "null".
        if (value instanceof CharSequence)
            return value.toString();
        try {
            return JSON.writeValueAsString(value);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @SafeVarargs
    @Nullable
    public static <T extends CharSequence> T firstNonEmpty(T... values) {
        return StringUtils.firstNonEmpty(values);
    }

    @SafeVarargs
    @Nullable
    public static <T extends CharSequence> T firstNonBlank(T... values) {
        return StringUtils.firstNonBlank(values);
    }

    public static <T extends CharSequence> T defaultIfEmpty(@Nullable T text, T defaultText) {
        return StringUtils.defaultIfEmpty(text, defaultText);
    }

    public static boolean isNotEmpty(@Nullable CharSequence text) {
        return StringUtils.isNotEmpty(text);
    }

    public static boolean allEmpty(CharSequence... texts) {
        return StringUtils.isAllEmpty(texts);
    }

    @Nullable
    public static CharSequence trimmed(@Nullable CharSequence text) {
        return StringUtils.trim(text == null ? null : text.toString());
    }

    @Nullable
    public static String removeWhitespace(@Nullable CharSequence text) {
        return text == null ? null : StringUtils.deleteWhitespace(text.toString());
    }

    @Nullable
    public static String removeText(@Nullable CharSequence text, String remove) {
        return text == null ? null : StringUtils.remove(text.toString(), remove);
    }

    public static int countOf(CharSequence text, CharSequence part) {
        return StringUtils.countMatches(text, part);
    }

    /** Pads the value's text on the left with zeros to the given length. */
    public static String padLeft(Object value, int length) {
        // String.valueOf turns null into "null"; text already at or past the length is kept whole:
        // (42, 5) gives "00042", and (123456, 5) stays "123456".
        return StringUtils.leftPad(String.valueOf(value), length, '0');
    }

    /** The suffix that tells apart entries with the same label: "(key)". */
    public static String formatQualifier(String key) {
        return "(" + key + ")";
    }

    /** Whether the item is one of the entries of a comma-separated list (blanks around entries ignored). */
    public static boolean listContains(@Nullable CharSequence list, @Nullable String item) {
        if (list == null || item == null) {
            return false;
        }
        // The item is trimmed too, and split drops trailing empty entries, so "a, b," contains "b"
        // but not "", while "a,,b" does contain "".
        for (String entry : list.toString().split(",")) {
            if (entry.trim().equals(item.trim())) {
                return true;
            }
        }
        return false;
    }

    /** Whether the whole text matches the regex; a null regex or text matches nothing. */
    public static boolean matches(@Nullable String regex, @Nullable CharSequence text) {
        return regex != null && text != null && LangUtils.compilePattern(regex).matcher(text).matches();
    }

    /** Whether the text contains the filter, ignoring case; an empty filter matches all. */
    public static boolean matchesFilter(@Nullable String text, @Nullable CharSequence filter) {
        // A null text with a non-empty filter gives false.
        return StringUtils.isEmpty(filter) || StringUtils.containsIgnoreCase(text, filter);
    }

    public static boolean isValidEmail(@Nullable CharSequence text) {
        return text != null && Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }

    public static boolean isValidPhone(@Nullable CharSequence text) {
        return text != null && Patterns.PHONE.matcher(text).matches();
    }

    /** A US ZIP code: five digits, optionally followed by a dash and four digits. */
    public static boolean isValidPostalCode(@Nullable CharSequence text) {
        // The whole text must match, so "12345 " and "1234" both fail.
        return text != null && LangUtils.compilePattern("\\d{5}(-\\d{4})?").matcher(text).matches();
    }
}
