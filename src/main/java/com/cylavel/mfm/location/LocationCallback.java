package com.cylavel.mfm.location;

import android.location.Location;

/**
 * Callback which gets notified when we get new best location data.
 */
public interface LocationCallback
{
	/**
	 * Called with the current best location, which may be null.
	 */
	void handle(Location location);
}
