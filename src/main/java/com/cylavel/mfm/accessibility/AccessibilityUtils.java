/*
 * Static helpers for speech output: announcing text from a view, rewriting text (phone numbers,
 * HTML, special symbols) into a form that reads well aloud, hiding subtrees from accessibility and
 * gathering the text of a view tree. Phone numbers are spelled through
 * SpokenTextConverter.spellEach. The symbol table is filled from string resources when the class
 * loads, so app resources must be reachable at that point.
 */
package com.cylavel.mfm.accessibility;

import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.cylavel.common.android.AppContext;
import com.cylavel.common.android.Android;
import com.cylavel.ofxclmobile.R;
import com.google.i18n.phonenumbers.PhoneNumberMatch;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import org.apache.commons.lang3.StringUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Nullable;

public class AccessibilityUtils {
    /**
     * Maps a literal symbol to its spoken name, and is applied in htmlToSpeech after the HTML is
     * decoded.
     */
    private static final Map<String, String> specialSymbols = new HashMap<>();

    static {
        specialSymbols.put("®", Android.getString(R.string.accessibilityRegisteredSymbol));
    }

    private AccessibilityUtils() {
    }

    /**
     * An attached view uses the framework's announceForAccessibility; a detached view gets a
     * hand-built TYPE_ANNOUNCEMENT event sent through the system AccessibilityManager.
     */
    public static void announce(View view, CharSequence announcement) {
        if (view.getParent() != null) {
            view.announceForAccessibility(announcement);
            return;
        }
        AccessibilityManager am = (AccessibilityManager) view.getContext()
                                                             .getApplicationContext()
                                                             .getSystemService(
                                                                     Context.ACCESSIBILITY_SERVICE);
        // With accessibility off, no event is built or sent.
        if (!am.isEnabled()) {
            return;
        }
        AccessibilityEvent e = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT);
        e.getText().add(announcement);
        e.setEnabled(view.isEnabled());
        e.setClassName(view.getClass().getName());
        e.setPackageName(AppContext.packageName);
        // Setting the view as the event source ties the announcement to that view.
        androidx.core.view.accessibility.AccessibilityEventCompat.asRecord(e).setSource(view);
        if (view.getParent() != null) {
            view.getParent().requestSendAccessibilityEvent(view, e);
        } else {
            am.sendAccessibilityEvent(e);
        }
    }

    /**
     * Announces an error of a {@link com.google.android.material.textfield.TextInputLayout}
     * using {@link AccessibilityUtils#announce(View, CharSequence)}.
     */
    public static void announceError(TextInputLayout textInputLayout, CharSequence error) {
        // The error TextView is looked up by the material library's error id; if the layout shows
        // no error view, nothing is announced.
        TextView tv = (TextView) textInputLayout.findViewById(R.id.textinput_error);
        if (tv != null) {
            ViewCompat.setAccessibilityLiveRegion(tv, View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
            announce(tv, error);
        }
    }

    /**
     * Returns null for null input, and otherwise returns a plain String with any spans dropped.
     */
    public static CharSequence speakPhoneNumbers(CharSequence charSequence) {
        if (charSequence == null) {
            return null;
        }
        String textString = charSequence.toString();
        SpannableString ss = SpannableString.valueOf(charSequence);

        // Numbers are searched with POSSIBLE leniency, using the region of the default locale for
        // numbers written without a country code.
        Iterable<PhoneNumberMatch> phoneNumbers = PhoneNumberUtil
                .getInstance()
                .findNumbers(ss.toString(), Locale.getDefault().getCountry(),
                             PhoneNumberUtil.Leniency.POSSIBLE, Long.MAX_VALUE);
        for (PhoneNumberMatch phone : phoneNumbers) {
            // String.replace swaps every occurrence of the raw match, so "Call 555-1234" becomes
            // "Call  5 5 5 1 2 3 4 ": the dash is skipped and each digit is spoken separately.
            textString = textString.replace(phone.rawString(), SpokenTextConverter.spellEach(phone.rawString()));
        }
        return textString;
    }

    /**
     * Checks if the device has accessibility enabled.
     *
     * @return <code>true</code> if the Accessibility is enabled on the device
     */
    public static boolean isAccessibilityEnabled() {
        // The application context is used, so this works without a view or an activity.
        AccessibilityManager am = (AccessibilityManager) AppContext.application.getSystemService(Context.ACCESSIBILITY_SERVICE);
        return am.isEnabled();
    }

    /**
     * Every descendant is marked not important for accessibility, depth first, but the parent's
     * own setting is left as it is.
     */
    public static void hideChildrenFromAccessibility(ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            ViewCompat.setImportantForAccessibility(child, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO);
            if (child instanceof ViewGroup) {
                hideChildrenFromAccessibility((ViewGroup) child);
            }
        }
    }

    @SuppressWarnings("Guava")
    @Nullable
    static String joinNonBlank(CharSequence... strings) {
        // Null and blank entries are filtered out before joining with ". ", so ("A", " ", "B")
        // gives "A. B", and an all-blank input gives an empty string.
        return StringUtils.join(Collections2.filter(Arrays.asList(strings), new Predicate<CharSequence>() {
             @Override
             public boolean apply(@Nullable CharSequence input) {
                 return StringUtils.isNotBlank(input);
             }
         }
        ), ". ");
    }

    /**
     * appendText puts a space before every TextView's text, and substring(1) drops the first one,
     * so texts "A" and "B" give "A B"; with no TextViews the result is "".
     */
    public static String collectText(ViewGroup parent) {
        StringBuilder sb = new StringBuilder();
        appendText(parent, sb);
        if (sb.length() > 0) {
            return sb.substring(1);
        } else {
            return "";
        }
    }

    public static String htmlToSpeech(String htmlMessage) {
        // fromHtml strips tags and decodes entities before the symbols are replaced, so an encoded
        // "&reg;" is replaced too.
        String result = Html.fromHtml(htmlMessage).toString();

        // Replacements run on the decoded text, so each mapped symbol is swapped for its spoken
        // name wherever it appears.
        for (Map.Entry<String, String> entry : specialSymbols.entrySet()) {
            result = result.replace(entry.getKey(), entry.getValue());
        }

        return result;
    }

    /**
     * TextView subclasses such as buttons and edit fields are included, and an empty TextView
     * still adds its leading space.
     */
    private static void appendText(ViewGroup parent, StringBuilder acc) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof TextView) {
                acc.append(' ')
                        .append(((TextView) child).getText());
            }
            if (child instanceof ViewGroup) {
                appendText((ViewGroup) child, acc);
            }
        }
    }
}
