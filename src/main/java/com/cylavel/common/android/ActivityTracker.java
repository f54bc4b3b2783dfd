/*
 * Tracks which activities are started and resumed by listening to the application's activity
 * lifecycle callbacks. It runs the registered idle listeners once every started activity is gone
 * and none starts again before the IDLE_TIMEOUT_MS check runs. start() must run after injection,
 * since it registers the callbacks and seeds lastActiveTime; until then both sets stay empty.
 * Stops, finishing pauses and clearStartedActivities all go through onActivityGone, which updates
 * both sets and schedules the idle check.
 */
package com.cylavel.common.android;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;

import com.cylavel.common.lang.LangUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ActivityTracker
{
	private static final int IDLE_TIMEOUT_MS = 2000;

	@Inject
	private Application application;

	private final Collection<Activity> startedActivities = new HashSet<>();
	/**
	 * Insertion-ordered, so hasActivityOf checks resumed activities oldest first.
	 */
	private final Collection<Activity> resumedActivities = new LinkedHashSet<>();
	private final Collection<Runnable> idleListeners = new ArrayList<>();
	/**
	 * Bumped on every start and never reset; the idle check compares it with a snapshot to see
	 * whether anything started in between.
	 */
	private int startedCount;
	private long lastActiveTime;

	@Inject
	private ActivityTracker()
	{
	}

	public void start()
	{
		application.registerActivityLifecycleCallbacks(new LifecycleCallbacks());
		lastActiveTime = SystemClock.elapsedRealtime();
	}

	public boolean hasResumedActivity()
	{
		return !resumedActivities.isEmpty();
	}

	public boolean hasActivityOf(Iterable<Class<? extends Activity>> types)
	{
		for (Activity activity : resumedActivities)
		{
			for (Class<? extends Activity> type : types)
			{
				if (type.isInstance(activity))
				{
					return true;
				}
			}
		}
		return false;
	}

	public void addIdleListener(Runnable idleListener)
	{
		idleListeners.add(idleListener);
	}

	/**
	 * Return the time tracking started or a resumed activity was last removed.
	 */
	public long getLastActiveTime()
	{
		return lastActiveTime;
	}

	/**
	 * Treats every started activity as gone, as if it had been stopped.
	 */
	public void clearStartedActivities()
	{
		// Iterates over a copy because onActivityGone removes from startedActivities while the
		// loop runs.
		for (Activity activity : new ArrayList<>(startedActivities))
		{
			onActivityGone(activity);
		}
	}

	private void onActivityGone(Activity activity)
	{
		// Ignores activities already handled, so a finishing activity that is paused and then
		// stopped is processed once.
		if (!startedActivities.contains(activity))
			return;
		if (resumedActivities.remove(activity))
		{
			lastActiveTime = SystemClock.elapsedRealtime();
		}
		startedActivities.remove(activity);
		if (startedActivities.isEmpty())
		{
			final int startedCountCapture = startedCount;
			//see if Idle timeout lapses that no activity has started.
			ViewUtils.postWithLongDelay(new Runnable()
			{
				@Override
				public void run()
				{
					// Example: startedCount is 3 when the last activity goes; if another starts
					// before this runs, it becomes 4 and the listeners are skipped.
					if (startedCount == startedCountCapture)
					{
						LangUtils.runAll(idleListeners);
					}
				}
			}, IDLE_TIMEOUT_MS);
		}
	}

	private class LifecycleCallbacks extends ActivityLifecycleAdapter
	{

		@Override
		public void onActivityStarted(final Activity activity)
		{
			startedActivities.add(activity);

			// Count it as resumed only if it is still started when this runs
			ViewUtils.postWithDefaultDelay(new Runnable()
			{
				@Override
				public void run()
				{
					if (startedActivities.contains(activity))
					{
						resumedActivities.add(activity);
					}
				}
			});
			startedCount++;
		}

		@Override
		public void onActivityStopped(Activity activity)
		{
			onActivityGone(activity);
		}

		@Override
		public void onActivityPaused(Activity activity)
		{
			if (activity.isFinishing())
			{
				// A finishing activity counts as gone once it is paused
				onActivityGone(activity);
			}
		}

	}
}
