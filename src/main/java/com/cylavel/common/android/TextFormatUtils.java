/*
 * Holds text watchers that insert dashes into typed characters, plus small null-tolerant helpers
 * for adapters, preference editors, phone formatting and view class names. Each watcher strips
 * existing dashes and rebuilds the text with dashes at fixed positions. It writes back only when
 * the result differs. Replacing the text fires the watcher again, but that second pass finds
 * nothing to change and stops.
 */
package com.cylavel.common.android;

import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.view.View;
import android.widget.ArrayAdapter;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.text.StrBuilder;

import java.util.Collection;
import java.util.regex.Pattern;

public class TextFormatUtils {

    private TextFormatUtils() {
    }

    private static final Pattern DASH_PATTERN = Pattern.compile("-");

    public static final SimpleTextWatcher DASH_FORMATTER = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {

            // Example: "1234567890" becomes "123-456-7890". A dash follows the third and sixth
            // characters only when more characters come after them, so "123" gets no trailing
            // dash. There is no length cap here.
            String newValue = DASH_PATTERN.matcher(editable).replaceAll("");

            StrBuilder builder = new StrBuilder();

            for (int i = 0; i < newValue.length(); i++) {

                builder.append(newValue.charAt(i));

                if (i < newValue.length() - 1 && (i == 2 || i == 5)) {
                    builder.append("-");
                }
            }

            String updatedValue = builder.toString();

            if (!editable.toString().equals(updatedValue)) {
                editable.replace(0, editable.length(), updatedValue);
            }
        }
    };

    public static final SimpleTextWatcher PHONE_FORMATTER = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {

            // Empty text is left untouched.
            if (StringUtils.isEmpty(editable)) {
                return;
            }

            String newValue = DASH_PATTERN.matcher(editable).replaceAll("");

            // Text made only of dashes becomes empty after stripping, so the field is cleared.
            if (newValue.length() == 0) {
                editable.replace(0, editable.length(), newValue);
                return;
            }

            StrBuilder builder = new StrBuilder();

            // A leading 1 keeps at most 11 characters, with dashes after positions 0, 3 and 6. For
            // example, "15551234567" becomes "1-555-123-4567", and anything beyond 11 characters
            // is dropped.
            if (newValue.charAt(0) == '1') {

                for (int i = 0; i < Math.min(11, newValue.length()); i++) {

                    builder.append(newValue.charAt(i));

                    if (i < newValue.length() - 1 && (i == 0 || i == 3 || i == 6)) {
                        builder.append("-");
                    }
                }
            } else {

                // Otherwise at most ten characters are kept, grouped 3-3-4, and extra input is cut
                // off.
                for (int i = 0; i < Math.min(10, newValue.length()); i++) {
                    builder.append(newValue.charAt(i));

                    if (i < newValue.length() - 1 && (i == 2 || i == 5)) {
                        builder.append("-");
                    }
                }
            }

            String updatedValue = builder.toString();

            if (!editable.toString().equals(updatedValue)) {
                editable.replace(0, editable.length(), updatedValue);
            }
        }
    };

    public static final SimpleTextWatcher CARD_FORMATTER = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {

            String newValue = DASH_PATTERN.matcher(editable).replaceAll("");

            StrBuilder builder = new StrBuilder();

            for (int i = 0; i < newValue.length(); i++) {
                builder.append(newValue.charAt(i));

                // A single dash goes after the fifth character: "1234567890" becomes
                // "12345-67890".
                if (i == 4 && i < newValue.length() - 1) {
                    builder.append("-");
                }
            }

            String updatedValue = builder.toString();

            if (!editable.toString().equals(updatedValue)) {
                editable.replace(0, editable.length(), updatedValue);
            }
        }
    };

    /**
     * A null adapter or null items makes this a no-op.
     */
    public static <T> void addAllItems(ArrayAdapter<T> adapter, Collection<? extends T> items) {
        if (adapter != null && items != null) {
            adapter.addAll(items);
        }
    }

    public static <T> void addAllItems(ArrayAdapter<T> adapter, T[] items) {
        if (adapter != null && items != null) {
            adapter.addAll(items);
        }
    }

    public static void applyEdits(SharedPreferences.Editor editor) {
        if (editor != null) {
            // apply commits to memory at once and writes to disk in the background.
            editor.apply();
        }
    }

    public static String formatPhone(String phone) {
        // From API 21 the platform formatter is used with region "US". Before that, libphonenumber
        // formats while keeping the raw input. Inputs starting with # or * are returned as given,
        // and parse failures also return the input unchanged.
        if (Build.VERSION.SDK_INT >= 21) {
            return PhoneNumberUtils.formatNumber(phone, "US");
        }

        if (phone == null || phone.startsWith("#") || phone.startsWith("*")) {
            return phone;
        }

        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        try {
            return phoneUtil.formatInOriginalFormat(phoneUtil.parseAndKeepRawInput(phone, "US"), "US");
        } catch (Exception ignored) {
        }

        return phone;
    }

    public static CharSequence getViewClassName(View view) {

        // getAccessibilityClassName exists from API 23. Below that, the runtime class name is
        // used.
        if (Build.VERSION.SDK_INT < 23) {
            return view.getClass().getName();
        }

        return view.getAccessibilityClassName();
    }
}
