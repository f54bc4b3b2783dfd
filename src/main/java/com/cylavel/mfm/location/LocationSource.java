package com.cylavel.mfm.location;

import android.location.Location;

/**
 * Gives access to location data.
 */
public interface LocationSource
{
	/**
	 * @return Current best location estimate, possibly a cached last known location.
	 * May be {@code null} if the location is not known yet.
	 */
	Location getLocation();

	/**
	 * Adds a location callback. It is invoked right away with the current location, which may be
	 * {@code null}, and again whenever the location is updated.
	 */
	void addHandler(LocationCallback handler);
}
