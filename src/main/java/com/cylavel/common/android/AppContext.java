/*
 * Application-wide values derived from the Application stored by Bootstrap.init, which must run
 * first because the static fields copy it during class initialization. Initialization resolves the
 * theme's activity-close animations, the package name and the version code. Runnables given to
 * runWhenStarted are queued until start() and then posted to the main thread. Helpers for
 * lock-screen window flags, display width and orientation round it out.
 */
package com.cylavel.common.android;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.view.Window;
import android.view.WindowManager;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.Collection;

import javax.annotation.Nonnull;

import static android.content.res.Configuration.ORIENTATION_PORTRAIT;

/**
 * Used to hold refs active that are available over the whole application. ie. Configuration settings.
 */
public class AppContext {
	public static final Application application = Bootstrap.application;

	public static final int enterAnimationId;
	public static final int exitAnimationId;

	static {
		// Two-step lookup: first the theme's windowAnimationStyle resource, then the close
		// animations inside that style. A missing attribute yields 0. Each TypedArray is recycled
		// once it has been read.
		final TypedArray ta = application.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowAnimationStyle});
		final int windowAnimationStyle = ta.getResourceId(0, 0);
		ta.recycle();

		final TypedArray ta2 = application.getTheme().obtainStyledAttributes(windowAnimationStyle,
				new int[]{android.R.attr.activityCloseEnterAnimation, android.R.attr.activityCloseExitAnimation});
		enterAnimationId = ta2.getResourceId(0, 0);
		exitAnimationId = ta2.getResourceId(1, 0);
		ta2.recycle();
	}

	/**
	 * Volatile so a thread calling runWhenStarted sees start() from another thread.
	 */
	private static volatile boolean started;
	private static final Collection<Runnable> pendingRunnables = new ArrayList<>();
	public static final String packageName = application.getPackageName();
	public static final int versionCode;
	private static final Point displaySize = new Point();

	static {
		try {
			versionCode = application.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private AppContext() {
	}

	public static void runWhenStarted(@Nonnull Runnable runnable) {
		Preconditions.checkNotNull(runnable);
		// Once started, work is posted to the main thread rather than run inline.
		if (started) {
			ViewUtils.postToMainThread(runnable);
		} else {
			pendingRunnables.add(runnable);
		}
	}

	public static class Bootstrap {
		private static Application application;

		/**
		 * Initialize the Robo Guice Module and the AppContext
		 *
		 * @param application app
		 */
		public static synchronized void init(Application application) {
			Bootstrap.application = Preconditions.checkNotNull(application);

			try {
				// Forces AppContext's static initialization using the application just stored.
				Class.forName(AppContext.class.getName());
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}

		private Bootstrap() {
		}
	}

	public static void start() {
		// start may be called only once; a second call throws IllegalStateException.
		Preconditions.checkState(!started);
		started = true;
		if (!pendingRunnables.isEmpty()) {
			// All queued runnables run in insertion order inside one main-thread task, and the
			// queue is then cleared.
			ViewUtils.postToMainThread(new Runnable() {
				@Override
				public void run() {
					for (Runnable runnable : pendingRunnables) {
						runnable.run();
					}
					pendingRunnables.clear();
				}
			});
		}
	}

	public static boolean isStarted() {
		return started;
	}

	public static void applyFullscreenFlags(Window window) {
		window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
	}

	/**
	 * Gets the width of the current display (takes orientation into account)
	 */
	@SuppressWarnings("deprecation")
	public static int getDisplayWidth(Activity activity) {
		// A single shared Point is reused, so only the int copied out is safe to keep.
		activity.getWindowManager().getDefaultDisplay().getSize(displaySize);
		return displaySize.x;
	}

	public static boolean isPortrait() {
		// False for landscape as well as undefined orientation.
		return application.getResources().getConfiguration().orientation == ORIENTATION_PORTRAIT;
	}
}
