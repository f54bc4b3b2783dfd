/*
 * Static helpers for money text, input validation, masking, web and footer HTML, intents,
 * accessibility text, search, analytics parameters and notification channels. Amounts flow one
 * way: formatDecimalScale2 rounds a BigDecimal to two places, groupCurrencyDigits adds the sign,
 * CURRENCY_LABEL and thousands commas, and normalizeNegativeCurrency rewrites the sign placement
 * for content descriptions. formatMoney instead builds a US-locale DecimalFormat and lets
 * configureFormatForCurrency pick prefixes from the ISO currency or the raw code. The validators
 * share one pattern: test the text, set or clear the field's error, and return the verdict. The
 * only shared state is a set of immutable constants, several of which are read from app resources
 * when the class loads.
 */
package com.cylavel.mfm.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.SearchableInfo;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.FileProvider;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.viewpager.widget.ViewPager;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.AppContext;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.context.ActivityState;
import com.cylavel.common.android.webkit.ListenerWebViewClient;
import com.cylavel.common.android.webkit.PageListener;
import com.cylavel.common.lang.CollectionHelper;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.common.lang.Log2;
import com.cylavel.common.lang.NumberParser;
import com.cylavel.common.lang.ParsedUrl;
import com.cylavel.common.lang.TextUtils2;
import com.cylavel.common.lang.function.Consumer;
import com.cylavel.common.lang.http.HttpMethod;
import com.cylavel.common.lang.http.HttpRequest;
import com.cylavel.mfm.CachingFragmentPagerAdapter;
import com.cylavel.mfm.FinancialInstitution;
import com.cylavel.mfm.MemberCredentials;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.PhoneLinkifier;
import com.cylavel.mfm.ServiceLocator;
import com.cylavel.mfm.accounts.AccountsService;
import com.cylavel.mfm.accounts.json.Account;
import com.cylavel.mfm.accounts.json.Member;
import com.cylavel.mfm.accounts.json.Transaction;
import com.cylavel.mfm.analytics.AnalyticsSink;
import com.cylavel.mfm.auth.json.MemberAccount;
import com.cylavel.mfm.auth.json.OtpChannelType;
import com.cylavel.mfm.dialog.DialogBuilder;
import com.cylavel.mfm.iws.Settings2;
import com.cylavel.mfm.location.LocationSource;
import com.cylavel.mfm.ofx.OfxMember;
import com.cylavel.mfm.ofx.OfxUtil;
import com.cylavel.mfm.script.ScriptEvaluator;
import com.cylavel.mfm.ui.EmptyView;
import com.cylavel.mfm.ui.FloatingLabelTextInput;
import com.cylavel.mfm.ui.Footer;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.ui.MoneyFloatingLabelTextInput;
import com.cylavel.mfm.ui.SelectableClearableTextInput;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.mfm.user_settings.json.PopupSettings;
import com.cylavel.mfm.web.UrlSchemeWebViewClient;
import com.cylavel.ofxclmobile.R;
import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URI;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Currency;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nullable;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.apache.commons.io.FileUtils;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Stateless holder of static helpers; the private constructor at the end keeps it from being
 * instantiated.
 */
public final class CurrencyFormatUtils {


    /**
     * Reads the first eight characters as four-digit year, two-digit month and two-digit day;
     * shorter input throws StringIndexOutOfBoundsException and non-digits throw
     * NumberFormatException.
     */
    public static Calendar parseDate(String str) {
        // Starting from the current instant means hour, minute, second and millisecond keep the
        // current time of day; only the date fields are replaced.
        Calendar calendar = Calendar.getInstance();
        // Calendar months are zero-based, so the parsed month is lowered by one before it is set.
        calendar.set(Integer.parseInt(str.substring(0, 4)),
                Integer.parseInt(str.substring(4, 6)) - 1,
                Integer.parseInt(str.substring(6, 8)));
        return calendar;
    }

    /**
     * Used only to log swallowed failures at debug level in sendOptionsRequest and toJsonString.
     */
    private static final Log2 LOGGER = Log2.LogFactory.create();

    /**
     * Default mask character used by maskLeadingChars.
     */
    public static final char BULLET_CHAR = '\u2022';

    /**
     * Currency code formatMoney falls back to when the caller passes a blank one.
     */
    private static final String DEFAULT_CURRENCY = "USD";
    /**
     * Removed from formatted amounts in matchesTransactionSearch so a query without grouping
     * commas still matches.
     */
    public static final String THOUSANDS_SEPARATOR = ",";
    /**
     * Placed in front of CURRENCY_LABEL by groupCurrencyDigits so the sign cannot be wrapped onto
     * a separate line from the amount.
     */
    private static final String NON_BREAKING_HYPHEN = "\u2011";
    private static final String MINUS_SIGN = "-";
    /**
     * Read from resources when the class initializes, so the app resources must be reachable
     * before any member of this class is first touched.
     */
    public static final String CURRENCY_LABEL = Android.getString(R.string.labelCurrency);

    /**
     * Joda formatter for month/day/four-digit-year text.
     */
    public static final DateTimeFormatter DATE_FORMAT = DateTimeFormat.forPattern("MM/dd/yyyy");

    /**
     * Captures an optional minus sign, the integer digits and the fraction digits; the dot is
     * optional, so a plain integer matches with an empty third group.
     */
    private static final Pattern AMOUNT_PATTERN = Pattern.compile("(-?)(\\d*)\\.?(\\d*)");

    /**
     * Only values below ten get a leading zero, so 7 becomes "07" while 12 stays "12".
     */
    public static String padTwoDigits(int value) {
        if (value < 10) {
            return "0" + value;
        }
        return String.valueOf(value);
    }

    /**
     * Goes through the number's default string form, so truncation applies to whatever
     * String.valueOf prints.
     */
    public static String formatNumber(Number number) {
        return truncateToCents(String.valueOf(number));
    }

    /**
     * Cuts, and never rounds, to two decimals; a null string yields "0".
     */
    public static String truncateToCents(String str) {
        if (str == null)
            return "0";

        int i = str.indexOf('.');
        // More than two digits after the dot: "12.3456" has the dot at index 2 and length 7, so it
        // is cut at index 5 to "12.34".
        if (i > -1 && i < str.length() - 3) {
            int j = i + 3;
            return str.substring(0, j);
        }
        // Exactly one fraction digit is padded, so "12.5" becomes "12.50"; strings with no dot or
        // exactly two decimals are returned unchanged.
        if (i > -1 && i == str.length() - 2)
            return ensureTwoDecimals(str);
        return str;
    }

    /**
     * Without a dot, ".00" is appended ("5" gives "5.00"); with a single digit after the dot, a
     * zero is added ("5.1" gives "5.10"). The string must not be null.
     */
    public static String ensureTwoDecimals(String str) {
        if (str.contains(".")) {
            if (str.charAt(str.length() - 2) == '.') {
                // just one digit: add 0 to make 2 decimals
                str += "0";
            }
        } else {
            str += ".00";
        }
        return str;
    }

    public static String maskLeadingChars(String value, int unmaskedCharsCount) {
        return maskLeadingCharsWith(value, BULLET_CHAR, unmaskedCharsCount);
    }

    /**
     * Replaces all but the last unmaskedCharsCount characters with maskedChar; for "123456" with a
     * count of 4 the result is two mask characters followed by "3456".
     */
    public static String maskLeadingCharsWith(String value,
                                              char maskedChar, int unmaskedCharsCount) {
        // A count below one, or one at least as long as the value, leaves the value unmasked.
        if (unmaskedCharsCount >= 1) {
            int length = value.length();
            if (unmaskedCharsCount < length) {
                int i = length - unmaskedCharsCount;
                return TextUtils2.repeat(maskedChar, i) + value.substring(i);
            }
        }
        return value;
    }

    /**
     * Blank values, values of two characters or fewer, and the placeholders "NA" or "N/A" in any
     * case yield null instead of a mask.
     */
    public static String maskAccountNumber(String number) {
        if (!StringUtils.isBlank(number) && number.length() > 2 && !number.equalsIgnoreCase("NA") &&
                !number.equalsIgnoreCase("N/A")) {
            int length = number.length();
            // Short numbers of three to seven characters keep their second half ("12345" starts at
            // index 2, giving "**345"); eight or more keep the last four ("123456789" gives
            // "**6789").
            int numberStart = length > 2 && length < 8 ? length / 2 : length - 4;
            return "**" + number.substring(numberStart, length).trim();
        } else
            return null;
    }

    /**
     * Returns null when no MfmActivity is current.
     */
    public static String currentScreenTitle() {
        MfmActivity activity = MfmApp.getCurrentActivity();
        return activity == null ? null : activity.getRegionName();
    }

    /**
     * Adds a named property in the same namespace as the parent SOAP object; the declared type is
     * the value's runtime class, or the generic object class for a null value.
     */
    public static void appendTypedField(SoapObject data, String name, final Object value) {
        PropertyInfo field = new PropertyInfo();
        field.namespace = data.getNamespace();
        field.name = name;
        field.type = value == null ? PropertyInfo.OBJECT_CLASS : value.getClass();
        field.setValue(value);
        data.addProperty(field);
    }

    /**
     * Text replacement of '-$' (or a non-breaking hyphen before '$') with '$-'.
     */
    public static String normalizeNegativeCurrency(CharSequence text) {
        // Null or empty input becomes "", never null, so the result can go straight to
        // setContentDescription.
        return StringUtils.isEmpty(text) ? "" :
                StringUtils.replace(
                        StringUtils.replace(text.toString(), "-$", "$-"), NON_BREAKING_HYPHEN + "$", "$-");
    }

    /**
     * Rounds half-up to exactly two places, so 2.345 gives "2.35"; toPlainString keeps values like
     * 1E+3 as "1000.00" instead of exponent form. Null gives "".
     */
    public static String formatDecimalScale2(BigDecimal bigDecimal) {
        return bigDecimal == null ? "" :
                bigDecimal.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * Null and blank amounts end as "" because both steps return "" for them.
     */
    public static String formatBigDecimalAsCurrency(BigDecimal amount) {
        return groupCurrencyDigits(formatDecimalScale2(amount));
    }

    /**
     * Expects a plain decimal with no grouping or label; input with commas, letters or a plus sign
     * does not match the pattern and comes back unchanged.
     */
    public static String groupCurrencyDigits(String plainDecimalScale2) {
        if (StringUtils.isBlank(plainDecimalScale2))
            return "";

        Matcher matcher = AMOUNT_PATTERN.matcher(plainDecimalScale2.trim());
        if (!matcher.matches())
            return plainDecimalScale2;

        StringBuilder sb = new StringBuilder();

        // Group 1 is either empty or a single minus, which becomes the non-breaking hyphen ahead
        // of the currency label.
        sb.append(matcher.group(1).replace("-", NON_BREAKING_HYPHEN));
        sb.append(CURRENCY_LABEL);

        String integer = matcher.group(2);

        // Leading zeros go so "007" groups as "7"; an empty integer part, as in ".5", is shown as
        // "0".
        integer = StringUtils.stripStart(integer, "0");
        if (integer.isEmpty()) {
            integer = "0";
        }

        for (int i = 0; i < integer.length(); i++) {
            sb.append(integer.charAt(i));

            // residue counts the digits from this one to the end; a comma follows when the
            // remaining count is 4, 7, 10 and so on. For "1234567", commas follow the 1st and 4th
            // digits, giving "1,234,567".
            int residue = integer.length() - i;
            if (residue > 1 && (residue % 3 == 1)) {
                sb.append(',');
            }
        }

        // The fraction is right-padded with zeros and cut to two characters: "" becomes "00", "5"
        // becomes "50", and "129" becomes "12" without rounding.
        sb.append('.').append(
                StringUtils.rightPad(matcher.group(3), 2, '0'), 0, 2);

        String result = sb.toString();
        if (result.equals("-$0.00")) {
            return "$0.00";
        } else {
            return result;
        }

    }

    /**
     * Blank amounts give "". Grouping and the 2-to-5 fraction range come from the US currency
     * format, and the cleared negative suffix leaves the sign to the prefixes set in
     * configureFormatForCurrency.
     */
    public static String formatMoney(String currencyCode, String amount) {
        if (StringUtils.isBlank(amount)) {
            return "";
        }
        // For a code Currency rejects, such as "ABCD", the prefix becomes the code plus a space,
        // so "1234.5" prints as "ABCD 1,234.50" and a negative value as "-ABCD 1,234.50".
        DecimalFormat formatter = (DecimalFormat) NumberFormat.getCurrencyInstance(Locale.US);
        formatter.setMinimumFractionDigits(2);
        formatter.setMaximumFractionDigits(5);
        formatter.setNegativeSuffix("");
        if (StringUtils.isBlank(currencyCode)) {
            currencyCode = DEFAULT_CURRENCY;
        }
        configureFormatForCurrency(currencyCode, formatter);

        // Text that NumberParser cannot read is not formatted at all; fallbackCurrencyFormat only
        // prefixes the raw text with a symbol or code.
        Double value = NumberParser.parseDouble(amount);
        if (value == null) {
            return fallbackCurrencyFormat(currencyCode, amount);
        }
        return formatter.format(value);
    }

    /**
     * Uses the symbol when the currency has one distinct from its code, otherwise the code and a
     * space; codes Currency rejects are used verbatim with a space.
     */
    private static String fallbackCurrencyFormat(final String currencyCode, String amount) {
        try {
            Currency currency = Currency.getInstance(currencyCode);
            if (currency.getCurrencyCode().equals(currency.getSymbol())) {
                return currency.getCurrencyCode() + " " + amount;
            } else {
                return currency.getSymbol() + amount;
            }
        } catch (IllegalArgumentException e) {
            return currencyCode + " " + amount;
        }
    }

    /**
     * Validates the input's numeric value in plain form, so it never carries grouping or exponent
     * text into the format check.
     */
    public static boolean validateMoneyInput(MoneyFloatingLabelTextInput moneyFloatingLabelTextInput) {
        return validateAmount(moneyFloatingLabelTextInput, moneyFloatingLabelTextInput.getAmountValue().toPlainString());
    }

    /**
     * Removes every occurrence of CURRENCY_LABEL from the typed text first, because the format
     * check accepts digits and a dot only.
     */
    public static boolean validateAmountInput(FloatingLabelTextInput moneyFloatingLabelTextInput) {
        return validateAmount(moneyFloatingLabelTextInput, StringUtils.remove(moneyFloatingLabelTextInput.getText().toString(), CurrencyFormatUtils.CURRENCY_LABEL));
    }


    /**
     * Valid means the text matches the amount format and is worth at least one cent. On failure
     * the error reads "enter amount" for blank text and "invalid amount" otherwise; on success the
     * error is cleared.
     */
    public static boolean validateAmount(FloatingLabelTextInput textInput, String amount) {
        boolean result = isValidAmountFormat(amount) && isAtLeastOneCent(amount);

        textInput.setError(result ? null : Android.getText(
                StringUtils.isBlank(amount) ? R.string.msgEnterAmount : R.string.msgInvalidAmount));

        textInput.setErrorEnabled(!result);

        return result;
    }

    /**
     * Accepts up to 14 integer digits and at most two decimals, with forms such as "12", "12.",
     * "12.3" and ".5"; signs, commas, spaces and a third decimal fail.
     */
    public static boolean isValidAmountFormat(String amount) {
        return !StringUtils.isEmpty(amount)
                && LangUtils.compilePattern("^((0*|[0-9]{0,14})\\.[0-9]{1,2})|([0-9]{1,14}(\\.[0-9]{0,2})?)$").matcher(amount).matches();
    }

    /**
     * Any parse problem counts as invalid, so "0", "0.00" and unreadable text all return false.
     */
    public static boolean isAtLeastOneCent(String amount) {
        try {
            Double d = NumberParser.parseDouble(TextUtils2.toPlainNumber(amount));
            return d != null && d >= 0.01;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Both patterns and both messages are string resources; each pattern must match the entire
     * text.
     */
    public static boolean validateTwoPatterns(FloatingLabelTextInput textInput,
                                              @StringRes int pattern1,
                                              @StringRes int message1,
                                              @StringRes int pattern2,
                                              @StringRes int message2) {

        String text = textInput.getText().toString();

        // Blank text passes without touching the error state, so the field is treated as optional.
        if (StringUtils.isBlank(text)) {
            return true;
        }

        Pattern p1 = LangUtils.compilePattern(Android.getString(pattern1));
        Matcher m1 = p1.matcher(text);
        boolean pass1 = m1.matches();

        Pattern p2 = LangUtils.compilePattern(Android.getString(pattern2));
        Matcher m2 = p2.matcher(text);
        boolean pass2 = m2.matches();

        boolean isValid = pass1 && pass2;

        String msg1 = Android.getString(message1);
        String msg2 = Android.getString(message2);

        // Error display is toggled before any message is set; a valid result also clears the
        // message.
        textInput.setErrorEnabled(!isValid);

        if (isValid) {
            textInput.setError(null);
        }

        // When both checks fail the two messages are merged into one resource template through its
        // "msg1" and "msg2" placeholders.
        if (!pass1 && !pass2) {
            textInput.setError(ViewUtils.fromHtml(
                    MfmApp.formatResourcePair(R.string.memoValidationCharactersAndLengthErrorMsg,
                            "msg1", msg1,
                            "msg2", msg2)));
        } else {
            // Only one of these two branches can run here, because the case where both checks fail
            // is handled above.
            if (!pass1) {
                textInput.setError(Html.fromHtml(msg1));
            }
            if (!pass2) {
                textInput.setError(Html.fromHtml(msg2));
            }
        }

        return isValid;
    }

    /**
     * Currency.getInstance throws IllegalArgumentException for codes it does not know, which
     * routes them to plain code prefixes.
     */
    private static void configureFormatForCurrency(String currencyCode, DecimalFormat formatter) {
        try {
            // this will only work for valid internationally recognized currency codes
            Currency currency = Currency.getInstance(currencyCode);
            applyCurrencyFormat(currency, formatter);
        } catch (IllegalArgumentException e) {
            applyCurrencyPrefixes(currencyCode, formatter);
        }
    }

    /**
     * With a distinct symbol, only the negative prefix is replaced so a minus precedes the symbol;
     * the positive prefix stays as the US pattern set it after setCurrency.
     */
    private static void applyCurrencyFormat(Currency currency, DecimalFormat formatter) {
        formatter.setCurrency(currency);
        if (currency.getCurrencyCode().equals(currency.getSymbol())) {
            applyCurrencyPrefixes(currency.getCurrencyCode(), formatter);
        } else {
            formatter.setNegativePrefix(MINUS_SIGN + currency.getSymbol());
        }
    }

    /**
     * Both signs get the code and a space, negatives with a leading minus.
     */
    private static void applyCurrencyPrefixes(String currencyCode, DecimalFormat formatter) {
        String prefix = currencyCode + " ";
        formatter.setPositivePrefix(prefix);
        formatter.setNegativePrefix(MINUS_SIGN + prefix);
    }

    /**
     * Falls back to the app store page when the package has no launch intent, as when it is not
     * installed; a null extras map adds nothing.
     */
    public static void launchAppPackage(String packageName, Map<String, String> extras) {
        Intent intent = AppContext.application.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            openAppStore(packageName, Android.getString(R.string.runApplicationNoMarketMessage));
        } else {
            if (extras != null) {
                for (Map.Entry<String, String> e : extras.entrySet()) {
                    intent.putExtra(e.getKey(), e.getValue());
                }
            }
            AppContext.application.startActivity(intent);
        }
    }

    /**
     * Tries the store app's market URL first, then the web store page, and shows the message only
     * if neither can be opened.
     */
    public static void openAppStore(String packageName, CharSequence noAppStoreFoundMessage) {
        if (!tryOpenUrl("market://details?id=" + packageName)) {
            if (!tryOpenUrl("https://play.google.com/store/apps/details?id=" + packageName)) {
                MfmApp.showMessage(noAppStoreFoundMessage);
            }
        }
    }

    /**
     * Passing -1 selects the default label style in applyHtmlStyle.
     */
    public static void loadHtmlIntoWebView(WebView webView, String html, String fallbackHtml) {
        loadHtmlIntoWebViewWithStyle(webView, html, fallbackHtml, -1);
    }

    public static void loadHtmlIntoWebViewWithStyle(WebView webView, String html, String fallbackHtml, int styleResId) {
        // With no HTML and no fallback the view is hidden; the fallback is XML-escaped so it shows
        // as literal text rather than markup.
        if (StringUtils.isBlank(html)) {
            if (StringUtils.isBlank(fallbackHtml)) {
                webView.setVisibility(View.GONE);
                return;
            }
            html = StringEscapeUtils.escapeXml(fallbackHtml);
        }
        webView.setVisibility(View.VISIBLE);
        // Network links open outside the view through an intent; any other URL returns false and
        // is left to the remaining handling of UrlSchemeWebViewClient.
        webView.setWebViewClient(new UrlSchemeWebViewClient().addListenerFirst(new PageListener() {
            @Override
            public boolean shouldOverrideUrl(WebView view, String url, ListenerWebViewClient listenerWebClient) {
                if (URLUtil.isNetworkUrl(url)) {
                    Intent intent = new ParsedUrl(url).toIntent();
                    view.getContext().startActivity(intent);
                    return true;
                }
                return false;
            }
        }));
        // Consuming long clicks stops the web view from starting text selection or a context menu.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });

        //we don't want to allow JS in web view, so disabling it.
        webView.getSettings().setJavaScriptEnabled(false);

        webView.setContentDescription(Android.getString(R.string.descFooter));
        // Transparent background so the hosting layout shows through the page.
        webView.setBackgroundColor(0x00000000);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        applyHtmlStyle(webView, html, styleResId);
    }


    public static void setFooterText(Footer footer, String text, String fallbackHtml) {
        setFooterTextWithStyle(footer, text, fallbackHtml, -1);
    }

    /**
     * The footer is visible when either text is present; its accessibility text comes from the
     * HTML, or from the escaped fallback when the HTML is blank.
     */
    public static void setFooterTextWithStyle(Footer footer, String text, String fallbackHtml, int styleId) {
        ViewUtils.setVisible(footer, StringUtils.isNotBlank(text) || StringUtils.isNotBlank(fallbackHtml));
        footer.setAccessibilityText(ViewUtils.fromHtml(StringUtils.isBlank(text) ? StringEscapeUtils.escapeXml(fallbackHtml) : text));
        loadHtmlIntoWebViewWithStyle(footer.getWebView(), text, fallbackHtml, styleId);
    }

    /**
     * Only ActivityNotFoundException is caught and reported as false. NEW_TASK is needed because
     * the activity is started from the application context rather than an activity.
     */
    private static boolean tryOpenUrl(String url) {
        try {
            Intent intent = ViewUtils.createUrlIntent(url)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.application.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * With no URL, tags are stripped so no dead link shows; otherwise the "link" placeholder in
     * the text is filled with the URL.
     */
    public static String formatLinkText(CharSequence linkText, @Nullable String linkUrl) {
        if (StringUtils.isBlank(linkUrl)) {
            return ViewUtils.stripHtmlTags(linkText);
        } else {
            return MfmApp.substituteTextWithArg(linkText, "link", linkUrl);
        }
    }

    /**
     * Inject CSS styles into an <code>&lt;html&gt;</code> fragment to
     * render the html with defaults matching the app's look and feel.
     */
    public static void applyHtmlStyle(WebView view, String html, int styleResId) {

        // -1 is the marker for the default style.
        if (styleResId == -1) {
            styleResId = R.style.DefaultLabel;
        }

        // Index 0 of the typed array is the text size and index 1 the text color, matching the
        // reads below.
        int[] attrs = new int[]{android.R.attr.textSize, android.R.attr.textColor};
        TypedArray typedArray = view.getContext().obtainStyledAttributes(styleResId, attrs);

        // Convert the text size from pixels back to scaled units for the web view's default font size.
        int dpSize = Math.round(typedArray.getDimensionPixelSize(0, 14) / view.getResources().getDisplayMetrics().scaledDensity);
        // Alpha is turned into a 0–1 fraction for CSS, so 128 gives about 0.502 and an opaque
        // color gives 1.0. For example, a 42-pixel size on a scaledDensity of 3 gives a default
        // font size of 14.
        int color = typedArray.getColor(1, Color.WHITE);
        float alpha = Color.alpha(color) / 255f;
        String rgba = "rgba(" + Color.red(color) + ", " + Color.green(color) + ", " + Color.blue(color) + ", " + alpha + ")";

        // The typed array is recycled only after both values are read; reading it afterwards is
        // not allowed.
        typedArray.recycle();

        view.getSettings().setDefaultFontSize(dpSize);

        html = StringUtils.trimToEmpty(html);
        // Full documents that already start with an html tag, in any case, are loaded as they are
        // and keep their own styling; fragments are wrapped with zero margins and the style's text
        // color.
        if (!StringUtils.startsWithIgnoreCase(html, "<html>")) {
            html = String.format("<html>" +
                    "<head><style>html,body{margin:0;padding:0;}</style></head>" +
                    "<body style=\"color: %s\">%s</body>" +
                    "</html>", rgba, html);
        }

        view.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

    /**
     * Unlike the helpers below, this sets an error on blank text but never clears an earlier one
     * on success.
     */
    public static boolean requireText(EditText editText) {
        if (StringUtils.isBlank(editText.getText())) {
            editText.setError(Android.getString(R.string.msgRequiredField));
            return false;
        }
        return true;
    }

    public static boolean requireFieldInput(FloatingLabelTextInput floatingLabelTextInput) {
        return requireInput(floatingLabelTextInput, Android.getText(R.string.msgRequiredField));
    }

    /**
     * Blank text sets the given message; any other text clears the error and passes.
     */
    public static boolean requireSelectableInput(SelectableClearableTextInput editText, CharSequence errorMessage) {
        if (StringUtils.isBlank(editText.getText())) {
            editText.setError(errorMessage);
            return false;
        }
        editText.clearError();
        return true;
    }

    public static boolean requireInput(FloatingLabelTextInput editText, CharSequence errorMessage) {
        if (StringUtils.isBlank(editText.getText())) {
            editText.setError(errorMessage);
            return false;
        }
        editText.clearError();
        return true;
    }

    public static boolean validatePostalCode(FloatingLabelTextInput editText) {
        return validatePostalCodeWithError(editText, Android.getText(R.string.wrongPostalCode));
    }

    /**
     * The message shown is picked from resources: required-field when the text is empty,
     * wrong-postal-code otherwise.
     */
    public static boolean validatePostalCodeWithError(FloatingLabelTextInput editText, CharSequence errorMessage) {
        if (TextUtils2.isValidPostalCode(editText.getText().toString())) {
            editText.clearError();
            return true;
        } else {
            editText.setError(Android.getText(
                    StringUtils.isEmpty(editText.getText()) ? R.string.msgRequiredField : R.string.wrongPostalCode));
            return false;
        }
    }

    /**
     * Where dialing is not supported, no click listener is attached at all.
     */
    public static void dialPhoneNumber(View button, final String phoneNumber) {
        if (!PhoneLinkifier.DIAL_SUPPORTED) {
            return;
        }

        // A click first asks for confirmation; ACTION_DIAL then opens the dialer with the number
        // filled in and does not place the call.
        ViewListeners.setOnClickListener(button, new Runnable() {
            @Override
            public void run() {
                MfmApp.showConfirmDialog(MfmApp.formatResource(R.string.phoneCallConfirmationText, "phone_number", phoneNumber),
                        null,
                        new Runnable() {
                            public void run() {
                                Android.getActivity().startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber)));
                            }
                        },
                        null);
            }
        });
    }

    /**
     * Tries to get a member #. Uses the value kept with the member credentials;
     * if not available, takes the leading digits of the first account id.
     *
     * @return member #, an empty string if the first account id has no leading digits,
     * or null, if the user check fails or there are no accounts.
     */
    public static String getMemberNumber() {
        // The credential value, when present, is returned as is, without the digit extraction used
        // for accounts.
        if (!ServiceLocator.userService.isLoggedIn()) {
            return null;
        }

        String accountId = ServiceLocator.userService.isLoggedIn() ?
                Android.injector.getInstance(MemberCredentials.class).accountId : null;
        if (accountId != null) {
            return accountId;
        }

        List<Account> accounts = Android.injector.getInstance(AccountsService.class).accounts;
        Account account = accounts.isEmpty() ? null : accounts.get(0);
        if (account == null) {
            return null;
        }

        // Leading digits of the first account id, so an id like "12345-S01" yields "12345".
        Matcher matcher = LangUtils.compilePattern("^(\\d+)").matcher(account.id);
        return matcher.find() ? matcher.group(1) : "";
    }

    /**
     * Disabling also drops focusability and any current focus so the keyboard cannot target the
     * field; enabling restores focus by touch only.
     */
    public static void setEditEnabled(EditText editText, boolean enabled) {
        editText.setEnabled(enabled);
        if (enabled) {
            editText.setFocusableInTouchMode(true);
        } else {
            editText.setFocusable(false);
            editText.clearFocus();
        }
    }

    /**
     * Null URLs are ignored, and every failure, including a malformed URI or a network error, is
     * logged at debug level and swallowed.
     */
    public static void sendOptionsRequest(String url) {
        if (url == null) {
            return;
        }

        try {
            // Rebuilding the URI from scheme and authority alone drops path, query and fragment,
            // so the request goes to the server root with any port kept.
            URI uri = new URI(url);
            // strip all but scheme, authority
            uri = new URI(uri.getScheme(), uri.getAuthority(), null, null, null);
            // The response is closed at once; only the request itself matters and its body is
            // never read.
            new HttpRequest(uri.toString())
                    .setMethod(HttpMethod.OPTIONS)
                    .execute()
                    .close();
        } catch (Throwable e) {
            LOGGER.debug(e);
        }
    }

    /**
     * Type safe accessor to the fragment at a fragment page index in a viewPager.
     * <p/>
     * Sample use:
     * <pre>
     *     T fragment = getPageFragmentAt(viewPager, position);
     * </pre>
     *
     * @param viewPager - target viewPager containing the fragment
     * @param position  position at which the fragment is cached at
     * @param <T>       - expected fragment type
     * @return the fragment instance cached at the given position in the viewPager
     */
    public static <T extends androidx.fragment.app.Fragment> T getPageFragmentAt(ViewPager viewPager, int position) {
        // Unchecked cast: the adapter must be a CachingFragmentPagerAdapter, and a wrong T
        // surfaces as ClassCastException where the caller assigns the result.
        return (T) ((CachingFragmentPagerAdapter) viewPager.getAdapter()).getFragment(position);
    }

    /**
     * Gets the fragment of the given type cached on a viewPager
     *
     * @param viewPager - target viewPager containing the fragment
     * @param type      - fragment type being searched for
     * @param <T>       - expected fragment type
     * @return the fragment instance of the given type in the viewPager
     */
    public static <T extends androidx.fragment.app.Fragment> T getPageFragmentByClass(ViewPager viewPager, Class<T> type) {
        // Also requires the pager's adapter to be a CachingFragmentPagerAdapter.
        return ((CachingFragmentPagerAdapter) viewPager.getAdapter()).getFragmentByType(type);
    }

    /**
     * Returns text color for a non-formatted number comprising balance or amount value.
     */
    public static int colorForAmount(Settings2 iws, CharSequence amount) {
        // Each color is looked up in the accounts settings first, then the common settings, then
        // the app's color resource, which is also used when the configured text cannot be parsed.
        Settings2.AppSettings settings = iws.appSettings;
        double value = NumberParser.toDouble(amount);
        if (value == 0) {
            return ViewUtils.parseColorOrDefault(LangUtils.firstNonNull(settings.accounts.zeroAmountColor, settings.common.zeroAmountColor), Android.getColor(R.color.zeroAmount));
        } else if (value < 0) {
            return ViewUtils.parseColorOrDefault(LangUtils.firstNonNull(settings.accounts.negativeAmountColor, settings.common.negativeAmountColor), Android.getColor(R.color.negativeAmount));
        } else {
            return ViewUtils.parseColorOrDefault(LangUtils.firstNonNull(settings.accounts.positiveAmountColor, settings.common.positiveAmountColor), Android.getColor(R.color.positiveAmount));
        }
    }

    /**
     * Masking with 0xFFFFFF drops the alpha byte, so the result is always "#" plus six upper-case
     * hex digits.
     */
    public static String colorHex(@ColorRes int color) {
        return String.format("#%06X", 0xFFFFFF & Android.getColor(color));
    }

    /**
     * Per-account fields copied for the "ofxaccounts" analytics entry.
     */
    private static class AccountSummary {
        String accountId;
        boolean historySupported;
        boolean transferSourceAllowed;
        boolean transferDestinationAllowed;
        String description;
        String bankId;
        String typeCode;
    }

    public static Map<String, Object> buildAnalyticsParams() {
        FinancialInstitution institution = MfmApp.getInstitution();

        // A LinkedHashMap keeps the keys in the order they are put.
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("clientuid", OfxUtil.clientUid);
        m.put("appid", institution.settings.appId);
        m.put("appver", institution.settings.appVersion);
        m.put("appversion", MfmApp.appVersionName);
        m.put("platform", "Android");

        m.put("adobeAnalyticsVisitorId", Android.injector.getInstance(AnalyticsSink.class).getGuid());
        Location location = Android.injector.getInstance(LocationSource.class).getLocation();
        // Without a location fix, latitude and longitude become the literal text "null", because
        // String.valueOf receives a null Double.
        m.put("latitude", String.valueOf(location == null ? null : location.getLatitude()));
        m.put("longitude", String.valueOf(location == null ? null : location.getLongitude()));

        // Member details and the account summaries are added only while a user is logged in.
        if (ServiceLocator.userService.isLoggedIn()) {
            m.put("userid", Android.injector.getInstance(OfxMember.class).userName);
            m.put("password", Android.injector.getInstance(MemberCredentials.class).getPassphrase());
            m.put("memberNumber", getMemberNumber());
            List<Account> accounts = Android.injector.getInstance(AccountsService.class).accounts;
            List<AccountSummary> summary = new ArrayList<AccountSummary>(accounts.size());
            for (Account a : accounts) {
                AccountSummary s = new AccountSummary();
                s.accountId = a.id;
                s.historySupported = a.isTransactionsHistorySupported;
                s.transferSourceAllowed = a.isTransferSourceAllowed;
                s.transferDestinationAllowed = a.isTransferDestinationAllowed;
                s.description = a.description;
                s.bankId = a.bankId;
                s.typeCode = a.type.getCode();
                summary.add(s);
            }
            m.put("ofxaccounts", summary);
        }
        return m;
    }

    /**
     * Evaluates the expression against args and serializes its result; any failure, in evaluation
     * or in serialization, yields "" after a debug log.
     */
    public static String toJsonString(Map<String, ?> args, String jsExpression) {
        try {
            ScriptEvaluator scriptEvaluator = new ScriptEvaluator();
            scriptEvaluator.setSource(jsExpression);
            Object result = scriptEvaluator.evaluate(args);
            return TextUtils2.toJson(result);
        } catch (Throwable t) {
            LOGGER.debug(t);
            return "";
        }
    }

    /**
     * Removes every occurrence of the label, not only a leading one.
     */
    public static String getTextWithoutCurrency(EditText field) {
        return StringUtils.remove(field.getText().toString(), CURRENCY_LABEL);
    }

    public static void setDescriptionFromText(TextView textView) {
        setAccessibilityDescriptionWithValue(textView, textView.getText(), null);
    }

    public static void setAccessibilityDescription(View view, CharSequence accessibilityText) {
        setAccessibilityDescriptionWithValue(view, accessibilityText, null);
    }

    /**
     * A non-empty value fills the "value" placeholder of the text; the result is then passed
     * through normalizeNegativeCurrency before use.
     */
    public static void setAccessibilityDescriptionWithValue(View view, CharSequence accessibilityText, CharSequence value) {
        if (!StringUtils.isEmpty(value)) {
            accessibilityText = MfmApp.substituteTextWithArg(accessibilityText, "value", value);
        }
        view.setContentDescription(normalizeNegativeCurrency(accessibilityText));
    }


    /**
     * Blank values hide the whole container and leave the value view's text unchanged.
     */
    public static void setLabeledTextOrHide(int labelId, TextView valueView, CharSequence value, View containerToHideWhenEmpty) {
        if (StringUtils.isBlank(value)) {
            containerToHideWhenEmpty.setVisibility(View.GONE);
            return;
        } else {
            valueView.setText(value);
            setLabelAccessibility(labelId, valueView);
        }
    }

    public static void setLabeledText(int labelId, TextView valueView, CharSequence value) {
        valueView.setText(value);
        setLabelAccessibility(labelId, valueView);
    }

    /**
     * The label is looked up in the activity's views and hidden from accessibility services, so
     * the value view alone announces a combined "Label: value." text.
     */
    public static void setLabelAccessibility(int labelId, TextView valueView) {
        TextView labelView = (TextView) ViewUtils.findBaseActivity(valueView).findViewById(labelId);
        ViewCompat.setImportantForAccessibility(labelView, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO);
        setAccessibilityDescriptionWithValue(valueView, labelView.getText() + ": ${value}.", valueView.getText());
    }

    /**
     * The query is split on whitespace and every token must match, so a null or blank query
     * matches all transactions.
     */
    public static boolean matchesTransactionSearch(Transaction t, CharSequence query) {
        for (String token : StringUtils.split(query == null ? "" : query.toString())) {
            // A token may match the start of the raw or formatted amount with the label,
            // separators or minus sign removed in various combinations, or appear anywhere in the
            // description; all checks ignore case. For example, "12" matches a raw amount of
            // "-12.00" once the minus is removed.
            if (!StringUtils.startsWithIgnoreCase(t.amount, token) &&
                    !StringUtils.startsWithIgnoreCase(t.amountFormatted, token) &&
                    !StringUtils.startsWithIgnoreCase(StringUtils.remove(t.amountFormatted, CURRENCY_LABEL), token) &&
                    !StringUtils.startsWithIgnoreCase(StringUtils.remove(t.amountFormatted, THOUSANDS_SEPARATOR), token) &&
                    !StringUtils.startsWithIgnoreCase(StringUtils.remove(t.amount, MINUS_SIGN), token) &&
                    !StringUtils.startsWithIgnoreCase(StringUtils.remove(t.amountFormatted, MINUS_SIGN), token) &&
                    !StringUtils.startsWithIgnoreCase(StringUtils.remove(StringUtils.remove(t.amountFormatted, MINUS_SIGN), CURRENCY_LABEL), token) &&
                    !StringUtils.startsWithIgnoreCase(StringUtils.remove(StringUtils.remove(t.amountFormatted, MINUS_SIGN), THOUSANDS_SEPARATOR), token) &&
                    !StringUtils.containsIgnoreCase(t.description, token)) {
                return false;
            }
        }
        return true;
    }

    public static SearchView setupSearchView(MenuItem searchMenuItem,
                                             SearchView.OnQueryTextListener queryTextListener,
                                             final Runnable onFocusChanged,
                                             final Runnable onCloseBtnClicked,
                                             SearchableInfo searchableInfo) {

        SearchView searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setSearchableInfo(searchableInfo);

        // The inner views are found through the support library's IDs for the search field, its
        // close button and its edit frame.
        final TextView searchText = (TextView) searchView.findViewById(com.cylavel.mfm.common.R.id.search_src_text);
        searchText.setTextColor(Android.getColor(R.color.textPrimaryOnPrimary));
        searchText.setHintTextColor(Android.getColor(R.color.textSecondaryOnPrimary));
        searchText.setHint(Android.getString(R.string.hintSearch));
        searchText.setInputType(EditorInfo.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // The hint is spoken ahead of the field's text unless the text already equals the hint, so
        // empty and filled states both announce the field's purpose.
        ViewCompat.setAccessibilityDelegate(searchText, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                CharSequence hint = Android.getString(R.string.hintSearch);
                if (!StringUtils.equals(hint, info.getText())) {
                    info.setText(hint + ". " + info.getText());
                }
            }
        });

        ViewListeners.setOnFocusChangeListener(searchText, onFocusChanged);
        // The close button clears the text before running the optional callback, which therefore
        // sees an empty query.
        ViewListeners.setOnClickListener((ImageView) searchView.findViewById(com.cylavel.mfm.common.R.id.search_close_btn), new Runnable() {
            @Override
            public void run() {
                searchText.setText("");
                LangUtils.run(onCloseBtnClicked);
            }
        });

        searchView.setOnQueryTextListener(queryTextListener);
        // Zero margins and padding remove the default inset around the search text.
        LinearLayout searchTextFrame = (LinearLayout) searchView.findViewById(com.cylavel.mfm.common.R.id.search_edit_frame);
        ((ViewGroup.MarginLayoutParams) searchTextFrame.getLayoutParams()).setMargins(0, 0, 0, 0);
        searchText.setPadding(0, 0, 0, 0);

        return searchView;
    }

    /**
     * The background of the parent changes with hasItems: the dark color with items, the regular
     * one without.
     */
    public static void setEmptyViewBackground(EmptyView emptyView, boolean hasItems) {
        ViewUtils.setVisible(emptyView, hasItems);
        View emptyContainer = ViewUtils.getParentView(emptyView);
        if (emptyContainer != null) {
            emptyContainer.setBackgroundColor(Android.getColor(hasItems ? R.color.backgroundDark : R.color.background));
        }
    }

    /**
     * Checks for a handler first, so a device with no mail app gets a message naming the address
     * instead of an ActivityNotFoundException.
     */
    public static void shareByEmail(Context context, String emailAddress) {
        Intent i = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_EMAIL, new String[]{emailAddress});
        if (ViewUtils.canHandleIntent(i)) {
            context.startActivity(i);
        } else {
            MfmApp.showMessage(MfmApp.formatResource(R.string.mailerNotFoundText, "email", emailAddress));
        }
    }

    /**
     * Shows a message or confirmation popup; when there is nothing to show, runs the callback directly.
     */
    public static ActivityState showPopup(PopupSettings popupMessage, final Runnable onAccepted) {
        // Only Message and Confirmation popups are shown; null settings or any other type run the
        // callback at once and return null.
        if (popupMessage != null && (popupMessage.popupType == PopupSettings.PopupType.Message ||
                popupMessage.popupType == PopupSettings.PopupType.Confirmation)) {

            String caption = popupMessage.title;
            CharSequence message = popupMessage.isHtml() ?
                    ViewUtils.fromHtml(popupMessage.message) : formatTrademarkSymbol(popupMessage.message);

            DialogBuilder dialogBuilder = new DialogBuilder()
                    .setTitle(caption)
                    .setMessageText(message)
                    .setResultConsumer(new Consumer<CharSequence>() {
                        @Override
                        public void accept(CharSequence option) {
                            // Compared by identity with DialogBuilder.okText, so only the OK
                            // button runs the callback; Cancel does nothing.
                            if (option == DialogBuilder.okText) {
                                LangUtils.run(onAccepted);
                            }
                        }
                    });

            if (popupMessage.popupType == PopupSettings.PopupType.Message) {
                dialogBuilder.addOkButton();
            } else {
                // Confirmations get Cancel and OK, with the caption, or a default text when it is
                // blank, spoken ahead of the message.
                dialogBuilder
                        .addCancelButton()
                        .addOkButton()
                        .setAccessibilityMessageParts(StringUtils.defaultIfBlank(caption, Android.getText(R.string.accessibilityConfirmationDialogMessage)), message);
            }
            return dialogBuilder.show();
        } else {
            LangUtils.run(onAccepted);
            return null;
        }
    }

    private static final String SIGN_TM = "\u00ae";

    /**
     * Each occurrence of SIGN_TM is shrunk to 80% and raised as a superscript; text without it,
     * including null, is returned unchanged.
     */
    private static CharSequence formatTrademarkSymbol(String plain) {
        if (StringUtils.contains(plain, SIGN_TM)) {
            Spannable result = new SpannableString(plain);
            int start = 0;
            while (true) {
                final int i = StringUtils.indexOf(plain, SIGN_TM, start);
                if (i < 0) {
                    break;
                }
                // Moving the search start past the found sign ensures every occurrence is styled
                // once and the loop ends.
                start = i + 1;
                result.setSpan(new RelativeSizeSpan(0.8f), i, start, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                result.setSpan(new SuperscriptSpan(), i, start, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
            return result;
        } else {
            return plain;
        }
    }


    /**
     * Shares a file via the OS service.
     *
     * @param fileToShare the file
     * @param fileName the final name of the shared file, without the path
     */
    public static void shareFile(File fileToShare, String fileName) {
        shareFileWithIntent(fileToShare, fileName, null, null);
    }

    /**
     * Copies the file to the shared files location under a free name and opens the share chooser for it.
     */
    public static void shareFileWithIntent(File fileToShare, String fileName, @Nullable String type, @Nullable Intent initialIntent) {
        File sharedFile = Android.getShareFile(fileName);

        int nextIndex = 1;
        while (sharedFile.exists()) {
            sharedFile = Android.getShareFile((nextIndex++) + "-" + fileName);
        }

        try {
            FileUtils.copyFile(fileToShare, sharedFile);
        } catch (IOException e) {
            // A failed copy is rethrown unchecked, so the chooser is never opened for a missing or
            // partial file.
            throw new IllegalStateException(e);
        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND);

        // The FileProvider authority comes from resources and must match the provider declared by
        // the app; the URI carries a read grant so the receiving app can open it.
        Uri uri = FileProvider.getUriForFile(AppContext.application,
                Android.getString(R.string.sharedFileProviderAuthority), sharedFile);

        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // Without an explicit type, the provider's MIME type for the file is used.
        shareIntent.setType(type != null ? type : AppContext.application.getContentResolver().getType(uri));
        Intent chooser = Intent.createChooser(shareIntent, Android.getText(R.string.shareButtonText))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (initialIntent != null) {
            // The extra intent is offered as an additional target in the chooser.
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{initialIntent});
        }

        AppContext.application.startActivity(chooser);
    }


    /**
     * Each account number is normalized with normalizeKey before comparison but the argument is
     * not, so it must be passed already normalized; the first match wins and null means none.
     */
    public static MemberAccount findAccountByNumber(final String accountNumber,
                                                    final Collection<MemberAccount> accounts) {
        for (MemberAccount a : accounts) {
            if (LangUtils.isEqual(LangUtils.normalizeKey(a.number), accountNumber)) {
                return a;
            }
        }
        return null;
    }

    /**
     * Returns the first member flagged primary, or null for a null or empty list or when none is
     * flagged.
     */
    public static String getPrimaryMemberName(List<Member> members) {
        if (CollectionHelper.isEmptyOrNull(members)) {
            return null;
        } else {
            for (Member m : members) {
                if (m.isPrimary) {
                    return m.displayName;
                }
            }
        }
        return null;
    }


    /**
     * Any channel type without an icon case throws IllegalArgumentException, and a null type fails
     * on the switch itself.
     */
    public static Drawable getOtpChannelIcon(OtpChannelType channelType) {
        switch (channelType) {
            case Sms:
                return Android.getDrawable(R.drawable.mask_note_inverted);
            case VoiceCall:
                return Android.getDrawable(R.drawable.mask_phone);
            case Email:
                return Android.getDrawable(R.drawable.mask_envelope);
        }
        throw new IllegalArgumentException();
    }

    /**
     * Creates/retrieves a common notification channel id for the given channel name.
     *
     * @return the notification channel id or null, for Android versions older than Oreo.
     */
    public static String ensureNotificationChannel(Context context, String channelDisplayName, int channelImportance) {
        // Notification channels exist only from Android O; earlier versions get null and post
        // without one.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return null; /* channels unavailable, not needed */
        } else {
            // The ID is built from the package and the display name, so the same name always maps
            // to the same channel.
            String channelId = AppContext.packageName + "_generalNotificationChannelId_" + channelDisplayName;
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel is created only when missing; an existing one is left as it is,
            // including its importance.
            if (manager.getNotificationChannel(channelId) == null) {
                manager.createNotificationChannel(new NotificationChannel(channelId, channelDisplayName, channelImportance));
            }
            return channelId;
        }
    }

    /**
     * Private so the class cannot be instantiated.
     */
    private CurrencyFormatUtils() {
    }
}
