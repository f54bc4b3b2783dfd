/*
 * Renders account fields as styled text by running per-field script templates and parsing the
 * result as HTML. initScripts must run first: it reads the shared helper script and the user's
 * format settings, prepends colour constants, gives each template its own ScriptEvaluator and
 * compiles the user-configured ones on a background executor. Each getter then goes through
 * renderAccount, which evaluates the script against a model of the account. It caches the parsed
 * Spanned under a hash of the script source and the hashed account fields. getAccountName takes
 * the same cache path with an id and friendly name instead of an account.
 */
package com.cylavel.mfm.util;

import android.text.Html;
import android.text.Spanned;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.collect.ImmutableMap;
import com.cylavel.common.android.Android;
import com.cylavel.common.lang.HashBuilder;
import com.cylavel.common.lang.Log2;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.common.lang.TextUtils2;
import com.cylavel.common.system.Environment2;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.accounts.AccountJsModel;
import com.cylavel.mfm.accounts.json.Account;
import com.cylavel.mfm.iws.Settings2;
import com.cylavel.mfm.script.ScriptEvaluator;
import com.cylavel.ofxclmobile.R;
import org.apache.commons.lang3.StringUtils;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class AccountFormatUtils {

    /**
     * Fallback head expression: it uses account.descriptionHead when truthy, otherwise the type
     * abbreviation, a space and the id suffix.
     */
    private static final String DESCRIPTION_FORMAT =
            "account.descriptionHead || account.typeAbbreviation + \" \" + account.idSuffix;";

    /**
     * Helper script that initScripts reads from the environment and loadScript prepends to every
     * non-blank template, so initScripts sets it before any loadScript call.
     */
    private static String formatScript;

    private static final Log2 log = Log2.LogFactory.create();

    /**
     * One evaluator per displayed field; each keeps its own source, which also goes into every
     * htmlCache key built from it.
     */
    private static final ScriptEvaluator descriptionCache = new ScriptEvaluator();
    private static final ScriptEvaluator balanceCache = new ScriptEvaluator();
    private static final ScriptEvaluator payoffCache = new ScriptEvaluator();
    private static final ScriptEvaluator headCache = new ScriptEvaluator();
    private static final ScriptEvaluator availableCache = new ScriptEvaluator();
    private static final ScriptEvaluator typeCache = new ScriptEvaluator();
    private static final ScriptEvaluator loanCache = new ScriptEvaluator();
    private static final ScriptEvaluator overdueCache = new ScriptEvaluator();
    private static final ScriptEvaluator accountNameCache = new ScriptEvaluator();
    /**
     * Shared by all evaluators and by getAccountName; an entry drops 30 minutes after it is
     * written, so output for an unchanged key is reused for up to that long.
     */
    private static final Cache<com.google.common.hash.HashCode, Spanned> htmlCache =
            CacheBuilder.newBuilder().expireAfterWrite(30L, TimeUnit.MINUTES).build();

    private AccountFormatUtils() {
    }

    /**
     * Same as the private renderAccount but accepts any evaluator, so a caller can render with its
     * own script under the same caching.
     */
    public static Spanned formatAccount(ScriptEvaluator evaluator, Account account) {
        return renderAccount(evaluator, account);
    }

    /**
     * Sources are set only here, so changed format or colour settings take effect only after
     * another call; the new source changes the cache keys, so old entries are no longer hit.
     */
    public static void initScripts() {
        formatScript = Android.injector.getInstance(Environment2.class).getProperty("account_format_utility_functions.js", null);

        Settings2 userSettings = MfmApp.getUserSettings();

        // Each amount colour takes the accounts-section setting, then the common setting, then the
        // app resource colour, whichever is first non-null; the result is JavaScript that assigns
        // string constants on a color object.
        String script = " color.AMOUNT_POSITIVE='"
                + LangUtils.firstNonNull(
                        userSettings.appSettings.accounts.positiveAmountColor,
                        userSettings.appSettings.common.positiveAmountColor,
                        CurrencyFormatUtils.colorHex(R.color.positiveAmount))
                + "';";
        script = script + " color.AMOUNT_NEGATIVE='"
                + LangUtils.firstNonNull(
                        userSettings.appSettings.accounts.negativeAmountColor,
                        userSettings.appSettings.common.negativeAmountColor,
                        CurrencyFormatUtils.colorHex(R.color.negativeAmount))
                + "';";
        script = script + " color.AMOUNT_ZERO='" + CurrencyFormatUtils.colorHex(R.color.zeroAmount) + "';";
        script = script + " color.STATUS_FAILURE='" + CurrencyFormatUtils.colorHex(R.color.failureMessageColor) + "';";

        loadScript(descriptionCache, userSettings.accountFormat, script);
        loadScript(balanceCache, userSettings.balanceFormat, script);
        loadScript(payoffCache, userSettings.payoffFormat, script);
        loadScript(headCache, DESCRIPTION_FORMAT, script);
        loadScript(availableCache, userSettings.availableFormat, script);
        loadScript(typeCache, userSettings.typeFormat, script);
        loadScript(loanCache, userSettings.loan.loanFormat, script);
        loadScript(overdueCache, userSettings.loan.overdueFormat, script);
        loadScript(accountNameCache, userSettings.quickBalance.accountNameFormat, script);

        // Compilation runs off the calling thread, so initScripts returns without waiting; the
        // head evaluator built from DESCRIPTION_FORMAT is not in this list.
        MfmApp.cachedExecutor.execute(new Runnable() {
            @Override
            public void run() {
                descriptionCache.compileQuietly();
                balanceCache.compileQuietly();
                payoffCache.compileQuietly();
                availableCache.compileQuietly();
                typeCache.compileQuietly();
                loanCache.compileQuietly();
                overdueCache.compileQuietly();
                accountNameCache.compileQuietly();
            }
        });
    }

    public static String getScript() {
        return formatScript;
    }

    /**
     * A blank setting gives a null source; otherwise the source is the helper script, then the
     * colour assignments, then the converted template, in that order so the template can use both.
     */
    private static void loadScript(ScriptEvaluator evaluator, String source, String script) {
        String leftovers = StringUtils.isBlank(source) ? null : formatScript + script + ScriptEvaluator.convertTemplateLiteral(source);
        evaluator.setSource(leftovers);
    }

    public static Spanned getDescription(Account account) {
        return renderAccount(descriptionCache, account);
    }

    public static Spanned getBalance(Account account) {
        return renderAccount(balanceCache, account);
    }

    public static Spanned getType(Account account) {
        return renderAccount(typeCache, account);
    }

    public static Spanned getPayoff(Account account) {
        return renderAccount(payoffCache, account);
    }

    public static Spanned getHead(Account account) {
        return renderAccount(headCache, account);
    }

    public static Spanned getLoanDetails(Account account) {
        return formatAccount(loanCache, account);
    }

    public static Spanned getOverdue(Account account) {
        return formatAccount(overdueCache, account);
    }

    public static Spanned getAvailable(Account account) {
        return renderAccount(availableCache, account);
    }

    /**
     * Keyed by script source, id and friendly name, so a changed format setting misses the cache
     * instead of returning old output; unlike renderAccount, hyphens are left as they are.
     */
    public static Spanned getAccountName(String id, String friendlyAccountName) {
        com.google.common.hash.HashCode key = new HashBuilder().append(accountNameCache.getSource(), id, friendlyAccountName).hash();
        Spanned html = htmlCache.getIfPresent(key);
        if (html == null) {
            html = Html.fromHtml(renderAccountName(id, friendlyAccountName));
            htmlCache.put(key, html);
        }
        return html;
    }

    /**
     * Any evaluation error is logged and becomes an empty string, which the caller still caches.
     */
    private static String renderAccountName(String id, String friendlyAccountName) {
        try {
            Map<String, ?> arg = ImmutableMap.of("accountId", id, "friendlyAccountName", friendlyAccountName);
            return TextUtils2.toJson(accountNameCache.evaluate(arg));
        } catch (Throwable e) {
            log.error(e);

            return "";
        }
    }

    /**
     * A null account returns null without touching the cache.
     */
    private static Spanned renderAccount(ScriptEvaluator evaluator, Account account) {
        if (account == null) {
            return null;
        }

        com.google.common.hash.HashCode key = cacheKey(account, evaluator.getSource());
        Spanned html = htmlCache.getIfPresent(key);
        if (html == null) {
            String json;
            try {
                // The script sees the account only through AccountJsModel bound to the name
                // account, the name DESCRIPTION_FORMAT refers to.
                Map<String, ?> arg = ImmutableMap.of("account", new AccountJsModel(account));
                json = TextUtils2.toJson(evaluator.evaluate(arg));
            } catch (Throwable e) {
                log.error(e);
                // A failure still stores an empty Spanned under this key, so the same account and
                // format render empty until the entry expires.
                json = "";
            }

            // Every "-" in the script output, minus signs included, becomes an HTML numeric entity
            // before parsing.
            html = Html.fromHtml(StringUtils.replace(json, "-", "&#8209;"));
            htmlCache.put(key, html);
        }
        return html;
    }

    /**
     * Builds a JavaScript object literal with unquoted keys and skips null values: {a="x", b=null,
     * c=2} gives {a:"x",c:2}, and an empty or all-null map gives {}.
     */
    private static String toJsObject(Map<String, ?> map) {
        StringBuilder out = new StringBuilder();
        for (Map.Entry<String, ?> e : map.entrySet()) {
            Object value = e.getValue();
            if (value == null)
                continue;
            out.append(',');
            out.append(e.getKey());
            out.append(':');
            out.append(toJsValue(value));
        }

        // Each entry is written with a leading comma, so substring(1) drops the first one.
        return out.length() == 0 ? "{}" : ('{' + out.substring(1) + '}');
    }

    /**
     * Strings are quoted and escaped by JSONObject.quote, numbers and booleans use toString, a
     * Date becomes new Date(millis) and a nested map recurses; any other type, a list for example,
     * throws IllegalStateException.
     */
    private static String toJsValue(Object value) {
        if (value instanceof String) {
            return JSONObject.quote((String) value);
        }
        if (value instanceof Number || value instanceof Boolean) {
            return value.toString();
        }
        if (value instanceof Date) {
            StringBuilder out = new StringBuilder();
            out.append("new Date(");
            out.append(((Date) value).getTime());
            out.append(')');
            return out.toString();
        }
        if (value instanceof Map<?, ?>) {
            @SuppressWarnings("unchecked")
            Map<String, Object> objValue = (Map<String, Object>) value;
            return toJsObject(objValue);
        }

        throw new IllegalStateException();
    }

    /**
     * Only these fields feed the key, so a change to any other account field keeps returning the
     * cached output until it expires; loan fields join the hash only when loanDetails is present.
     */
    private static com.google.common.hash.HashCode cacheKey(Account account, CharSequence format) {
        HashBuilder builder = new HashBuilder().append(
                format,
                account.description,
                account.id,
                account.ledgerBalanceFormatted,
                account.availableBalanceFormatted,
                account.type,
                account.getRegDCount());

        if (account.loanDetails != null) {
            builder.append(account.loanDetails.dueDate,
                    account.loanDetails.dueAmountFormatted,
                    account.loanDetails.minAmountFormatted,
                    account.loanDetails.payoffAmountFormatted,
                    account.loanDetails.overdueAmountFormatted);
        }
        return builder.hash();
    }
}
