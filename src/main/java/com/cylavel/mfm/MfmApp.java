/*
 * Holds process-wide application state and helpers as static members. A static initializer
 * configures the framework with its modules and a user-agent string. initialize() then brings up
 * the database, stored preferences, analytics and bootstrap, while loadPreferences and
 * persistSettings read and write one shared set of keys in a property map. Other code uses the
 * dialog helpers, the ${name} placeholder substitution that fills in details of the selected
 * institution, and the error helpers that walk an exception's cause chain to choose user-facing
 * text. Substitution and settings lookups read the institution selected in appContextHolder, which
 * loadPreferences fills from storage.
 */
package com.cylavel.mfm;

import android.app.Application;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.liveperson.mobile.android.LivePerson;
import com.liveperson.mobile.android.networking.NetworkChangeReceiver;
import com.liveperson.mobile.android.service.ApplicationLifecycleHandler;
import com.cylavel.common.android.Analytics2;
import com.cylavel.common.android.Android;
import com.cylavel.common.android.AppContext;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.context.EnhancedActivity;
import com.cylavel.common.android.webkit.TlsProtocolSocketFactory;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.common.lang.Log2;
import com.cylavel.common.lang.MapFactory;
import com.cylavel.common.lang.PropertyMap;
import com.cylavel.common.lang.function.Supplier;
import com.cylavel.common.lang.http.NoConnectionException;
import com.cylavel.mfm.accessibility.SpokenTextConverter;
import com.cylavel.mfm.auth.AuthModule;
import com.cylavel.mfm.billpay.BillPayModule;
import com.cylavel.mfm.database.DatabaseManager;
import com.cylavel.mfm.dialog.DialogBuilder;
import com.cylavel.mfm.iws.IwsModule;
import com.cylavel.mfm.iws.IwsServerAddress;
import com.cylavel.mfm.iws.Settings2;
import com.cylavel.mfm.layered_security.AuthorizationException;
import com.cylavel.mfm.ofx.OfxUtil;
import com.cylavel.mfm.accounts.AccountsModule;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.ui.dropdown.Dropdown;
import com.cylavel.ofxclmobile.R;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.commons.lang3.text.StrLookup;
import org.apache.commons.lang3.text.StrSubstitutor;
import org.apache.commons.lang3.tuple.Pair;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.net.ssl.HttpsURLConnection;

public class MfmApp {
    /**
     * Property keys shared by loadPreferences and persistSettings; renaming one means the next
     * read finds nothing under the new key and falls back to its default.
     */
    private static final String FI_NAME_KEY = "FINAME";
    private static final String LAUNCH_NUMBER_KEY = "CFG_LAUNCH_NUMBER";
    private static final String CLIENT_UID_KEY = "CLIENTUID";
    private static final String ACTIVATION_ID_KEY = "ACTIVATIONID";
    private static final String VERSION_KEY = "VER";
    private static final String FORCE_REMOVE_FINGERPRINT_KEY = "FORCE_REMOVE_FINGERPRINT";
    private static final String NEW_FINGERPRINT_ENROLLED_KEY = "NEW_FINGERPRINT_ENROLLED";
    private static final String PUSH_TOKEN_KEY = "PUSH_TOKEN";

    // Stored VER value of the saved data
    public static String dataVersion;
    /**
     * Flag for old 3.11 data version.
     */
    public static boolean isLegacyVersion;

    /**
     * Whether the stored fingerprint state has to be removed; true when not stored.
     */
    public static boolean forceRemoveFingerprint;
    /**
     * Whether a new fingerprint has been enrolled; false when not stored.
     */
    public static boolean newFingerprintEnrolled;
    /**
     * The push notification token.
     */
    public static String pushToken;
    /**
     * Set on the first initLivePerson call, even when the library cannot be loaded, so every later
     * call returns at once.
     */
    private static boolean appStarted;
    public static Date sessionDate;
    /**
     * Shared thread pools built with the priority thread factory; as static finals they are
     * created when the class is first loaded.
     */
    public static final ExecutorService cachedExecutor = Executors.newCachedThreadPool(ViewUtils.priorityThreadFactory);

    public static final ScheduledExecutorService scheduledExecutor = Executors.newScheduledThreadPool(7, ViewUtils.priorityThreadFactory);
    
    @Nonnull
    public static final String appVersionName;
    private static final Log2 errorLogger;
    private static final boolean livePersonAvailable;
    public static final FiProfiles appContextHolder;

    static {
        // Any failure here is logged and rethrown as IllegalStateException, which fails class
        // initialization, so later uses of MfmApp in the process fail as well.
        try {
            // Selects the JAXP DatatypeFactory implementation by class name through the standard
            // system property lookup.
            System.setProperty("javax.xml.datatype.DatatypeFactory", "com.sun.org.apache.xerces.internal.jaxp.datatype.DatatypeFactoryImpl");
            appVersionName = AppContext.application.getPackageManager().getPackageInfo(AppContext.packageName, 0).versionName;
            // Builds the user agent as MFM-Android/ and the version, then the device model only
            // when it is not blank, then OS and the release; version 5.2 with a blank model and
            // release 10 gives MFM-Android/5.2 OS 10.
            Android.Config2.init(
                    R.id.viewAttributesTagKey, R.id.generalPurposeTagKey,
                    "MFM-Android/" +
                            appVersionName +
                            (StringUtils.isBlank(Build.MODEL) ? "" : (" " + Build.MODEL)) +
                            " OS " + Build.VERSION.RELEASE,
                    new MfmGuiceModule(),
                    new IwsModule(),
                    new AccountsModule(),
                    new BillPayModule(),
                    new AuthModule()
            );
        } catch (Exception error) {
            Log.w("MfmApp", error);
            throw new IllegalStateException(error);
        }
        errorLogger = Log2.LogFactory.create();
        // Probes whether the class can be referenced at run time; the flag lets initLivePerson
        // skip its setup when it cannot.
        livePersonAvailable = LangUtils.succeeds(new Supplier<Class<?>>() {
            @Override
            public Class<?> get() {
                return LivePerson.class;
            }
        });
        appContextHolder = new FiProfiles();
    }

    private MfmApp() {
    }

    /**
     * Returns the institution currently selected in appContextHolder, which loadPreferences fills
     * from the stored name.
     */
    @Nonnull
    public static FinancialInstitution getInstitution() {
        return appContextHolder.getSelected();
    }

    public static Settings2 getUserSettings() {
        return getInstitution().settings;
    }

    /**
     * Casts whatever activity the framework reports, so a current activity that is not an
     * MfmActivity throws ClassCastException.
     */
    public static MfmActivity getCurrentActivity() {
        return (MfmActivity) Android.getActivity();
    }

    /**
     * Passes message before title to DialogBuilder, the reverse of this method's own parameter
     * order.
     */
    public static void showConfirmDialog(CharSequence title, CharSequence message, Runnable onOk, Runnable onCancel) {
        DialogBuilder.showConfirmation(message, title, onOk, onCancel);
    }

    /**
     * All message helpers funnel into showDialog with error set to false; only a direct showDialog
     * call can mark a dialog as an error.
     */
    public static void showMessage(CharSequence text) {
        showMessageWithTitleAndAction(text, null, null);
    }

    public static void showMessageWithTitle(CharSequence text, CharSequence title) {
        showMessageWithTitleAndAction(text, title, null);
    }

    public static void showMessageWithAction(CharSequence text, @Nullable Runnable onOk) {
        showMessageWithTitleAndAction(text, null, onOk);
    }

    public static void showMessageWithTitleAndAction(CharSequence text, CharSequence title, @Nullable Runnable onOk) {
        showDialog(text, title, onOk, false);
    }

    /**
     * Title goes before text here, again the reverse of this method's own parameter order.
     */
    public static void showDialog(CharSequence text, CharSequence title, @Nullable Runnable onOk, boolean error) {
        DialogBuilder.showOkDialog(title, text, onOk, error);
    }

    /**
     * Returns at once when AppContext already reports started; being synchronized, concurrent
     * callers cannot run the sequence in parallel.
     */
    public static synchronized void initialize() {
        if (AppContext.isStarted())
            return;
        // Below API 20 the default HTTPS socket factory is replaced with the TLS-protocol factory
        // for every later HttpsURLConnection.
        if (Build.VERSION.SDK_INT < 20) {
            HttpsURLConnection.setDefaultSSLSocketFactory(TlsProtocolSocketFactory.INSTANCE);
        }
        Android.clearTempFiles();
        // The database has to be initialized before loadPreferences, which reads its stored
        // properties.
        Android.injector.getInstance(DatabaseManager.class).initialize();
        loadPreferences();
        // Analytics starts only when the flag resource parses as true, ignoring case; any other
        // text leaves it off.
        if (Boolean.parseBoolean(Android.getString(R.string.acraEnabled))) {
            Analytics2.init2(MfmApplication.DebugFlags.DEBUG, Android.getString(R.string.countlyApiUrl), Android.getString(R.string.countlyApiKey));
        }
        // Bootstrap runs on the main thread while this thread waits for it; any exception it
        // throws is wrapped in IllegalStateException inside the runnable.
        ViewUtils.runOnMainThreadAndWait(new Runnable() {
            @Override
            public void run() {
                try {
                    Android.injector.getInstance(AppBootstrap.class).initialize();
                } catch (Exception error) {
                    throw new IllegalStateException(error);
                }
            }
        });

    }

    /**
     * Reads every stored setting into static fields; a missing key falls back to the default
     * passed to its getter.
     */
    private static void loadPreferences() {
        final PropertyMap props = new PropertyMap(Android.injector.getInstance(DatabaseManager.class).getProperties());
        // The launch count lives in activityDepth: a missing key yields -1, so the first launch
        // becomes 0, and a stored 4 becomes 5 for this run.
        Android.activityDepth = props.getInt(LAUNCH_NUMBER_KEY, -1);
        ++Android.activityDepth;
        dataVersion = props.getString(VERSION_KEY, "");
        MfmApp.appContextHolder.load(props.getString(FI_NAME_KEY), props);
        // A client UID is generated when none is stored, so the install keeps one identifier once
        // persistSettings writes it back.
        OfxUtil.clientUid = props.getString(CLIENT_UID_KEY, "");
        if (StringUtils.isEmpty(OfxUtil.clientUid)) {
            OfxUtil.clientUid = OfxUtil.newRequestId();
        }
        // The activation ID comes from storage when ResourceConstants.SHOW_ACTIVATION is set,
        // otherwise from a string resource; an all-digit value is reformatted through
        // MfmViews.formatId before it becomes the server address.
        final String activationId = ResourceConstants.SHOW_ACTIVATION
                ? props.getString(ACTIVATION_ID_KEY, "")
                : Android.getString(R.string.activationID);
        IwsServerAddress.setAddress(StringUtils.isNumeric(activationId) ? MfmViews.formatId(activationId) : activationId);
        // Read without a default; StringUtils.startsWith treats a missing value as no match, so
        // absent data is not marked legacy.
        isLegacyVersion = StringUtils.startsWith(props.getString(VERSION_KEY), "3.11");
        // A missing entry forces fingerprint removal, while a missing enrollment flag reads as
        // false.
        forceRemoveFingerprint = props.getBoolean(FORCE_REMOVE_FINGERPRINT_KEY, true);
        newFingerprintEnrolled = props.getBoolean(NEW_FINGERPRINT_ENROLLED_KEY, false);
        pushToken = props.getString(PUSH_TOKEN_KEY, null);
    }

    /**
     * Writes the institution profiles and then each key that loadPreferences reads, so values
     * round-trip: activityDepth is stored as the launch count and the IwsServerAddress address as
     * the activation ID.
     */
    static void persistSettings(ParamsBuilder preferences) {
        MfmApp.appContextHolder.save(preferences);
        preferences.put(FI_NAME_KEY, MfmApp.appContextHolder.getSelected().name);
        // A UID cleared to empty since loading is regenerated before saving.
        if ("".equals(OfxUtil.clientUid)) {
            OfxUtil.clientUid = OfxUtil.newRequestId();
        }
        preferences.put(CLIENT_UID_KEY, OfxUtil.clientUid);
        preferences.put(ACTIVATION_ID_KEY, IwsServerAddress.getAddress());
        preferences.put(VERSION_KEY, MfmApp.dataVersion);
        preferences.putInteger(LAUNCH_NUMBER_KEY, Android.activityDepth);
        preferences.putBoolean(FORCE_REMOVE_FINGERPRINT_KEY, forceRemoveFingerprint);
        preferences.putBoolean(NEW_FINGERPRINT_ENROLLED_KEY, newFingerprintEnrolled);
        preferences.put(PUSH_TOKEN_KEY, pushToken);
    }

    /**
     * Registers a connectivity receiver and lifecycle callbacks on the application, then
     * initializes the chat library against the current activity. Any Throwable, linkage errors
     * included, is logged and does not reach the caller.
     */
    public static void initLivePerson() {
        if (appStarted)
            return;
        appStarted = true;
        if (!livePersonAvailable)
            return;
        try {
            new Runnable() {
                @Override
                public void run() {
                    AppContext.application.registerReceiver(new NetworkChangeReceiver(), new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
                    Application.ActivityLifecycleCallbacks callbackHandler = new ApplicationLifecycleHandler();
                    AppContext.application.registerActivityLifecycleCallbacks(callbackHandler);
                    // The current activity was created before the callbacks were registered, so
                    // its creation is reported by hand with no saved state.
                    callbackHandler.onActivityCreated(Android.getActivity(), null);
                    LivePerson.init(Android.getActivity());
                }
            }.run();
        } catch (Throwable error) {
            errorLogger.error(error);
        }
    }

    public static String resolveString(@StringRes int stringId) {
        return resolveStringWithArgs(stringId, null);
    }

    /**
     * Fetches the resource text and fills its ${name} placeholders with institution values plus
     * any given parameters.
     */
    public static String resolveStringWithArgs(@StringRes int stringId, Map<String, ?> params) {
        return substituteTextWithMap(Android.getText(stringId), params);
    }

    public static String formatResource(@StringRes int stringId, String argName, @Nullable Object argValue) {
        return substituteTextWithArg(Android.getText(stringId), argName, argValue);
    }

    public static String formatResourcePair(@StringRes int stringId, String argName1, @Nullable Object argValue1, String argName2, @Nullable Object argValue2) {
        return substituteTextWithPair(Android.getText(stringId), argName1, argValue1, argName2, argValue2);
    }

    public static String substituteText(CharSequence text) {
        return substituteTextWithMap(text, (Map<String, ?>) null);
    }

    public static String substituteTextWithArg(CharSequence text, String argName, @Nullable Object argValue) {
        return substituteTextWithMap(text, MapFactory.of(argName, argValue));
    }

    public static String substituteTextWithPair(CharSequence text, String argName1, @Nullable Object argValue1, String argName2, @Nullable Object argValue2) {
        return substituteTextWithMap(text, MapFactory.of(argName1, argValue1, argName2, argValue2));
    }

    /**
     * Builds a fresh map on each call from the selected institution, the app scheme and the
     * current activity title, so the values follow the current state.
     */
    public static String substituteTextWithMap(CharSequence text, Map<String, ?> customParams) {
        final Map<String, Object> values = new HashMap<>();
        final FinancialInstitution fi = getInstitution();
        values.put("fiName", fi.fiName);
        values.put("fiShortName", fi.name);
        values.put("fiPhone", fi.phone);
        values.put("fiAccessibilityPhone", SpokenTextConverter.spellEach(fi.phone));
        values.put("fiAddress", fi.address);
        values.put("fiWebAddress", fi.website);
        values.put("appScheme", ResourceConstants.APP_SCHEME);
        final EnhancedActivity activity = Android.getActivity();
        if (activity != null) {
            // screenTitle is defined only while an activity exists; without one, its placeholders
            // are left as written.
            values.put("screenTitle", LangUtils.toStringOrNull(activity.getTitle()));
        }
        // Caller parameters are added last, so a custom key such as fiName overrides the
        // institution value.
        if (customParams != null) {
            values.putAll(customParams);
        }
        final StrSubstitutor substitutor = new StrSubstitutor(new StrLookup<Object>() {
            @Override
            public String lookup(String key) {
                final Object value = values.get(key);
                // A non-null value becomes its toString, a key present with a null value becomes
                // empty text, and an unknown key returns null, which leaves ${key} unchanged. With
                // fiPhone 555, Call ${fiPhone} ${foo} gives Call 555 ${foo}.
                return value != null ? value.toString() : values.containsKey(key) ? "" : null;
            }
        });
        // Replaces StrSubstitutor's default '$' escape with another character, so $${name} no
        // longer reads as an escaped placeholder.
        substitutor.setEscapeChar('\u0462');
        return substitutor.replace(text);
    }

    /**
     * StrSubstitutor returns a plain String, so styling spans in the view's original text are not
     * kept.
     */
    public static void substituteTextView(TextView view) {
        view.setText(substituteText(view.getText()));
    }

    public static void substituteDropdown(Dropdown<?> dropdown) {
        dropdown.setNothingSelectedText(substituteText(dropdown.getNothingSelectedText()));
        dropdown.setFloatingLabelText(substituteText(dropdown.getFloatingLabelText()));
    }

    /**
     * Walks the throwable and its causes from the outermost inward and maps the first recognised
     * type to a message. The left (title) element is always null, and null is returned when
     * nothing matches.
     */
    private static Pair<String, String> findErrorMessage(Throwable error) {
        for (Throwable throwable : ExceptionUtils.getThrowableList(error)) {
            if (throwable instanceof AppRuntimeException) {
                // Parse failures show the generic parse-error text, followed by the exception's
                // own message on a new line when that message is not blank; this resource is used
                // without placeholder substitution.
                return Pair.of(null, Android.getString(R.string.msgErrorParsingResponse) + (StringUtils.isBlank(throwable.getMessage()) ? "" : ("\n" + throwable.getMessage())));
            }
            if (throwable instanceof ServiceException) {
                // The service's own message is shown as it stands.
                return Pair.of(null, throwable.getMessage());
            }
            if (throwable instanceof NoConnectionException) {
                return Pair.of(null, MfmApp.resolveString(R.string.msgInternetAppearsOffline));
            }
            if (throwable instanceof AuthorizationException) {
                return Pair.of(null, MfmApp.resolveString(R.string.lsAuthorizationExceptionMessage));
            }
        }
        return null;
    }

    @Nonnull
    public static Pair<String, String> getErrorMessage(Throwable error) {
        final Pair<String, String> errorMessage = findErrorMessage(error);
        // When no cause matches, both title and message come from the default error resources, so
        // the result is never null.
        return errorMessage == null ? Pair.of(Android.getString(R.string.msgDefaultErrorTitle), resolveString(R.string.msgDefaultErrorMessage)) : errorMessage;
    }

    public static CharSequence getErrorMessageForRes(Throwable error, @StringRes int defaultId) {
        return getErrorMessageOr(error, Android.getText(defaultId));
    }

    /**
     * A blank or null alternative falls back to the default error message; otherwise an unmatched
     * error yields the alternative itself. A plain IOException with the alternative Try again
     * returns Try again, while one caused by NoConnectionException returns the offline message.
     */
    public static CharSequence getErrorMessageOr(Throwable error, @Nullable CharSequence alternative) {
        if (StringUtils.isBlank(alternative)) {
            return getErrorMessage(error).getRight();
        }
        final Pair<String, String> errorMessage = findErrorMessage(error);
        return errorMessage != null ? errorMessage.getRight() : alternative;
    }

    /**
     * Passing null makes this the message half of getErrorMessage.
     */
    public static CharSequence getErrorText(Throwable error) {
        return getErrorMessageOr(error, null);
    }

}
