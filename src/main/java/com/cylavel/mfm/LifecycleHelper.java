package com.cylavel.mfm;

import com.cylavel.common.android.context.ActivityState;

public class LifecycleHelper
{
	/**
	 * Refreshes the current activity state without calling onRefreshed.
	 */
	public void refresh()
	{
		ActivityState.refresh();
	}

	/**
	 * Refreshes and, if data was <i>not</i> changed, calls {@link #onRefreshed()}.
	 */
	public void refreshIfNeeded(boolean dataChanged)
	{
		ActivityState.refresh();
		if (!dataChanged)
			onRefreshed();
	}

	/**
	 * Hook for subclasses; does nothing by default.
	 */
	public void onRefreshed()
	{
	}
}
