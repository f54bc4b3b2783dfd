/*
 * Wraps the Countly SDK singleton for crash reporting. init2 configures the SDK with consent given
 * only for crash data. The session, breadcrumb and exception methods forward to Countly only after
 * it reports itself initialized, and otherwise do nothing. recordException first masks every
 * non-blank name from the injector's "Usernames" collection in the messages of the throwable and
 * its causes, rebuilding each affected throwable, then records the result on the main thread.
 * SystemException instances are never reported.
 */
package com.cylavel.common.android;

import com.google.common.base.Preconditions;
import com.google.inject.Key;
import com.google.inject.TypeLiteral;
import com.google.inject.name.Names;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.common.lang.Log2;
import com.cylavel.common.lang.TextUtils2;
import com.cylavel.common.system.SystemException;

import java.lang.reflect.Constructor;
import java.util.Collection;

import ly.count.android.sdk.Countly;
import ly.count.android.sdk.DeviceId;

import static com.cylavel.common.android.Android.getActivity;
import static com.cylavel.common.android.Android.injector;
import static com.cylavel.common.android.AppContext.application;
import static org.apache.commons.lang3.StringUtils.contains;
import static org.apache.commons.lang3.StringUtils.isNotBlank;

public class Analytics2 {
	private static final Log2 log = Log2.LogFactory.create();

	private Analytics2() {
	}

	/**
	 * Enables SDK logging first when trace is set. setRequiresConsent followed by
	 * giveConsent("crashes") leaves crashes as the only consented feature. The device id argument
	 * is null and the type is ADVERTISING_ID.
	 */
	public static void init2(boolean trace, String magicNumberServer, String trackingId) {
		if (trace) {
			Countly.sharedInstance().setLoggingEnabled(true);
		}
		Countly.sharedInstance()
				.enableCrashReporting()
				.setRequiresConsent(true)
				.giveConsent(new String[]{"crashes"})
				.init(application, magicNumberServer, trackingId, null, DeviceId.Type.ADVERTISING_ID);
	}

	public static void startSession() {
		if (Countly.sharedInstance().isInitialized()) {
			Countly.sharedInstance().onStart(getActivity());
		}
	}

	public static void stopSession() {
		if (Countly.sharedInstance().isInitialized()) {
			Countly.sharedInstance().onStop();
		}
	}

	public static void addLog(String log) {
		if (Countly.sharedInstance().isInitialized()) {
			Countly.sharedInstance().addCrashBreadcrumb(log);
		}
	}

	/**
	 * Reports the exception to Countly after masking the known user names in its messages.
	 */
	public static void recordException(Throwable e) {
		// A null throwable, or a call before init2, is dropped without any lookup.
		if (Countly.sharedInstance().isInitialized() && e != null) {
			if (!(e instanceof SystemException)) {
				// The name collection is looked up on every call, so names bound after startup are
				// still masked.
				Collection<String> usernames = injector.getInstance(Key.get(new TypeLiteral<Collection<String>>() {}, Names.named("Usernames")));
				for (String username : usernames) {
					if (isNotBlank(username)) {
						// Each pass may replace e with a rebuilt chain, so later names are
						// searched in text that earlier names have already masked.
						e = scrubUsername(e, username);
					}
				}

				// The lambda needs an effectively final copy of the reassigned e.
				final Throwable toLog = e;
				ViewUtils.runOnMainThread(() -> logException2(toLog));
			}
		}
	}

	private static void logException2(Throwable e) {
		// Non-Exception throwables such as Errors are wrapped in a new Exception, because
		// recordHandledException takes an Exception.
		Countly.sharedInstance().recordHandledException(e instanceof Exception ? (Exception) e : new Exception(e));
	}

	/**
	 * Rebuilds only when the name occurs somewhere in the chain, otherwise it returns the same
	 * object. The cause is scrubbed recursively first, so a null cause or a clean cause comes back
	 * as is.
	 */
	private static Throwable scrubUsername(Throwable e, String username) {
		if (containsUsername(e, username)) {
			String message = e.getMessage();
			message = TextUtils2.replace(message, username, "*****");
			final Throwable cause = scrubUsername(e.getCause(), username);
			Throwable toReturn;
			try {
				// Prefers the throwable's own (String, Throwable) constructor so the reported type
				// is kept. The state check rejects a constructor that does not actually store the
				// given message and cause.
				Constructor<?> constructor = e.getClass().getDeclaredConstructor(String.class, Throwable.class);
				constructor.setAccessible(true);
				toReturn = (Throwable) constructor.newInstance(message, cause);
				Preconditions.checkState(LangUtils.isEqual(toReturn.getMessage(), message) &&
						LangUtils.isEqual(toReturn.getCause(), cause));
				toReturn.setStackTrace(e.getStackTrace());
			} catch (Throwable e2) {
				log.debug(e2);
				toReturn = new ScrubbedException(message, cause);
				toReturn.setStackTrace(e.getStackTrace());
			}
			return toReturn;
		} else {
			return e;
		}
	}

	private static boolean containsUsername(Throwable e, String username) {
		// Walks the cause chain. A null message never matches, because StringUtils.contains
		// returns false for null.
		return e != null && (contains(e.getMessage(), username) || containsUsername(e.getCause(), username));
	}

	/**
	 * Fallback carrier used when the original exception class cannot be rebuilt with the masked
	 * message.
	 */
	private static class ScrubbedException extends Exception {

		private ScrubbedException(String message, Throwable cause) {
			super(message, cause);
		}
	}
}
