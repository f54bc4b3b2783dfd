/*
 * Rejects an edit to a money field unless the whole resulting text is an optional dollar sign, a
 * whole part without leading zeros and at most two decimals.
 */
package com.cylavel.mfm.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AmountInputFilter implements InputFilter {

    private static final Pattern AMOUNT_PATTERN = Pattern.compile("^(\\$)?(0|[1-9]+[0-9]*)?(\\.\\d{0,2})?");

    @Override
    public CharSequence filter(CharSequence source, int sourceStart, int sourceEnd, Spanned dest, int destStart, int destEnd) {
        StringBuilder result = new StringBuilder();
        result.append(dest.subSequence(0, destStart));
        result.append(source.subSequence(sourceStart, sourceEnd));
        result.append(dest.subSequence(destEnd, dest.length()));

        Matcher amountMatcher = AMOUNT_PATTERN.matcher(result.toString());

        // Returning null keeps the edit and "" drops it; "$12.5" and "" pass, while "012" and
        // "1.234" do not.
        return amountMatcher.matches() ? null : "";
    }
}
