/*
 * Holds process-wide Android state that is built once, when the class initializes: resources, the
 * temp and share directories, a Guice injector and the app's requested permissions. The static
 * fields read Config2 values during that initialization, so Config2.init must run first; it forces
 * the initialization itself. The class also keeps a stack of activities tied to RoboGuice's
 * ContextScope, so code can run with a chosen activity current, and a separate stack of
 * AndroidContext objects. Name-based resource lookups resolve against the package that owns the
 * error view id.
 */
package com.cylavel.common.android;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.annotation.ArrayRes;
import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.PluralsRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.google.common.base.Preconditions;
import com.google.inject.Injector;
import com.google.inject.Module;
import com.cylavel.common.android.context.AndroidContext;
import com.cylavel.common.android.context.EnhancedActivity;
import com.cylavel.common.lang.CommonModule;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.common.lang.SafeFiles;
import org.apache.commons.lang3.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import roboguice.RoboGuice;
import roboguice.inject.ContextScope;

import static android.content.pm.PackageManager.GET_PERMISSIONS;
import static com.cylavel.common.android.AppContext.application;
import static com.cylavel.common.lang.StringUtil.toResourceName;
import static org.apache.commons.lang3.StringUtils.strip;
import static org.apache.commons.lang3.StringUtils.substringBefore;

@SuppressWarnings("UnusedDeclaration")
public class Android {
	public static final String PLATFORM = "Android";
	public static int activityDepth;
	public static final Resources resources = application.getResources();
	public static final int contentViewId = Config2.contentViewId;
	static final int rootLayoutId = Config2.errorViewId;
	/**
	 * Name lookups below use the package that owns the error view resource.
	 */
	private static final String resourcePackage = resources.getResourcePackageName(Config2.errorViewId);
	/**
	 * Stored without a trailing slash so callers can append "/name".
	 */
	public static final String dataDirectory = StringUtils.removeEnd(application.getApplicationInfo().dataDir, "/");
	/**
	 * Context.getDir creates this private directory if it does not exist.
	 */
	private static final File tempDir = application.getDir("temp", Context.MODE_PRIVATE);
	private static final File shareDir = new File(application.getFilesDir(), "accesssoftek_temp_share");
	/**
	 * The most recent activity is at the head; the context stack below uses the tail instead.
	 */
	private static final Deque<EnhancedActivity> activityStack = new LinkedList<>();
	private static final Deque<AndroidContext> contextStack = new LinkedList<>();
	public static final String appName = Config2.appName;
	public static final Injector injector;
	private static final ContextScope contextScope;
	/**
	 * Mirrors the head of activityStack, and is null when the stack is empty.
	 */
	private static EnhancedActivity currentActivity;
	public static final Set<String> requestedPermissions;

	static {
		// Capacity covers the caller's modules plus the two fixed modules added first.
		List<Module> modules = new ArrayList<>(Config2.modules.length + 2);
		modules.add(RoboGuice.newDefaultRoboModule(application));
		modules.add(new CommonModule());
		Collections.addAll(modules, Config2.modules);
		// Module order is the RoboGuice defaults, then CommonModule, then the modules passed to
		// Config2.init.
		injector = RoboGuice.getOrCreateBaseApplicationInjector(application, RoboGuice.DEFAULT_STAGE, modules.toArray(new Module[0]));
		contextScope = injector.getInstance(ContextScope.class);
		try {
			requestedPermissions = com.google.common.collect.ImmutableSet.copyOf(application.getPackageManager()
					.getPackageInfo(application.getPackageName(), GET_PERMISSIONS).requestedPermissions);
		} catch (PackageManager.NameNotFoundException e) {
			// The app's own package should always resolve, so this is converted to an unchecked
			// failure.
			throw new IllegalStateException();
		}
	}

	/**
	 * Values captured by Android's static initializer. Android copies them only once, so a later
	 * init call changes these fields without affecting Android.
	 */
	public static class Config2 {
		private static int errorViewId;
		private static int contentViewId;
		private static String appName;
		private static Module[] modules;

		private Config2() {}

		/**
		 * Init Android.
		 *
		 * @param errorViewId error view id
		 * @param contentViewId content view id
		 * @param appName app name
		 */
		public static synchronized void init(@IdRes int errorViewId, @IdRes int contentViewId, String appName, Module... modules) {
			Config2.errorViewId = errorViewId;
			Config2.contentViewId = contentViewId;
			Config2.appName = appName;
			Config2.modules = modules;

			try {
				// Class.forName initializes Android here, running its static block with the values
				// just stored.
				Class.forName(Android.class.getName());
			} catch (ClassNotFoundException e) {
				throw LangUtils.propagate(e);
			}
		}
	}

	private Android() {}

	public static int getDrawableId(String name) {
		// Returns 0, the "no resource" value of getIdentifier, for null, empty or digit-led names,
		// since resource names cannot start with a digit.
		if (name == null || name.isEmpty() || Character.isDigit(name.charAt(0))) {
			return 0;
		}

		name = toResourceName(strip(name));
		// Everything from the first dot is dropped, so a file-style name such as icon.png is
		// looked up as icon.
		name = substringBefore(name, ".");

		return resources.getIdentifier(name, "drawable", resourcePackage);
	}

	public static int getStringId(String name) {
		if (name == null || name.isEmpty() || Character.isDigit(name.charAt(0))) {
			return 0;
		}

		return resources.getIdentifier(name, "string", resourcePackage);
	}

	public static int getViewId(String name) {
		if (name == null) {
			return 0;
		}
		int id = resources.getIdentifier(name, "id", resourcePackage);
		if (id == 0) {
			// Falls back to the framework's own ids, so a name like "list" can resolve to an id in
			// the "android" package.
			id = resources.getIdentifier(name, "id", "android");
		}
		return id;
	}

	public static String getString(@StringRes int id) {
		return resources.getString(id);
	}

	public static String getPluralString(@PluralsRes int id, int quantity, Object... formatArgs) {
		return resources.getQuantityString(id, quantity, formatArgs);
	}

	public static CharSequence getText(@StringRes int id) {
		return resources.getText(id);
	}

	public static int getColor(@ColorRes int id) {
		return ContextCompat.getColor(application, id);
	}

	public static String[] getStringArray(@ArrayRes int id) {
		return resources.getStringArray(id);
	}

	public static ColorStateList getColorStateList(@ColorRes int id) {
		return ContextCompat.getColorStateList(application, id);
	}

	public static Drawable getDrawable(@DrawableRes int id) {
		return ContextCompat.getDrawable(application, id);
	}

	public static float getDimension(@DimenRes int id) {
		final TypedValue value = new TypedValue();
		// References are resolved and the raw data is read as a float, with no conversion by
		// display metrics.
		resources.getValue(id, value, true);
		return value.getFloat();
	}

	/**
	 * Unchecked cast chosen by the caller: a wrong T fails at the call site. Returns null when no
	 * activity is pushed.
	 */
	public static <T extends EnhancedActivity> T getActivity() {
		return (T) currentActivity;
	}

	/**
	 * Every push must be paired with popActivity, which exits the same scope and restores the
	 * previous activity.
	 */
	public static void pushActivity(EnhancedActivity activity) {
		currentActivity = Preconditions.checkNotNull(activity);
		contextScope.enter(activity);
		activityStack.addFirst(activity);
	}

	public static void popActivity() {
		// removeFirst throws NoSuchElementException if there was no matching push.
		final Activity activity = activityStack.removeFirst();
		contextScope.exit(activity);
		// peek yields null after the last pop, clearing the current activity.
		currentActivity = activityStack.peek();
	}

	public static void pushContext(@Nonnull AndroidContext context) {
		contextStack.addLast(Preconditions.checkNotNull(context));
	}

	public static void popContext() {
		contextStack.removeLast();
	}

	@Nullable
	public static AndroidContext peekContext() {
		return contextStack.peekLast();
	}

	/**
	 * Runs the given task with the given activity pushed as the current activity.
	 *
	 * @param activity the activity to push as the context for the embedded runnable.
	 * @param runnable The runnable to run.
	 */
	public static void runInActivity(EnhancedActivity activity, Runnable runnable) {
		// A null runnable returns before anything is pushed, so there is nothing to pop.
		if (runnable == null) {
			return;
		}

		pushActivity(activity);
		// The finally block pops even when the task throws, keeping the stack balanced.
		try {
			runnable.run();
		} finally {
			popActivity();
		}
	}

	public static void runAllInActivity(EnhancedActivity activity, Collection<? extends Runnable> runnables) {
		if (runnables == null) {
			return;
		}

		pushActivity(activity);
		try {
			LangUtils.runAll(runnables);
		} finally {
			popActivity();
		}
	}

	public static File createTempFile() {
		return getTempFile(LangUtils.uniqueKey());
	}

	public static File getTempFile(String filename) {
		// The directory is created lazily. mkdir creates only the last level, and a failure throws
		// IllegalStateException.
		Preconditions.checkState(tempDir.isDirectory() || tempDir.mkdir());
		return new File(tempDir, filename);
	}

	public static File getShareFile(String filename) {
		Preconditions.checkState(shareDir.isDirectory() || shareDir.mkdir());
		return new File(shareDir, filename);
	}

	public static void clearTempFiles() {
		// After this runs, the next getTempFile or getShareFile call recreates its directory
		// through the isDirectory or mkdir check.
		SafeFiles.deleteQuietly(application.getExternalFilesDir(null));
		SafeFiles.deleteQuietly(tempDir);
		SafeFiles.deleteQuietly(shareDir);
	}
}
