package com.cylavel.common.lang;

import java.math.BigDecimal;
import java.math.BigInteger;

import javax.annotation.Nullable;

/**
 * Reads numbers typed by users or sent by servers: blanks, grouping commas and a leading currency
 * sign are ignored, and text that is no number gives null.
 */
public class NumberParser {
    @Nullable
    public static BigDecimal parseBigDecimal(@Nullable CharSequence text) {
        if (text == null) {
            return null;
        }
        // Commas go first, then outer blanks, then one currency sign right after an optional
        // minus: "-$1,234.50" gives "-1234.50". A sign after the digits, or blanks inside, still
        // makes the result null.
        String plain = text.toString().replace(",", "").trim().replaceFirst("^(-?)\\p{Sc}", "$1");
        try {
            return plain.isEmpty() ? null : new BigDecimal(plain);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Nullable
    public static Double parseDouble(@Nullable CharSequence text) {
        BigDecimal value = parseBigDecimal(text);
        return value == null ? null : value.doubleValue();
    }

    /** @return The number, or 0 when the text is no number. */
    public static double toDouble(@Nullable CharSequence text) {
        Double value = parseDouble(text);
        return value == null ? 0 : value;
    }

    /**
     * The magnitude as unsigned big-endian bytes, left-padded with zeros (or cut to its low bytes)
     * to exactly the given length.
     */
    public static byte[] toFixedBytes(BigInteger value, int length) {
        // toByteArray may add a leading zero sign byte: 200 gives {0, -56}. Copying only the low
        // bytes drops it, so length 1 gives {-56}.
        byte[] bytes = value.toByteArray();
        byte[] result = new byte[length];
        int copy = Math.min(bytes.length, length);
        System.arraycopy(bytes, bytes.length - copy, result, length - copy, copy);
        return result;
    }
}
