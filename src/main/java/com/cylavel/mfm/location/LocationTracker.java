/*
 * Keeps a single best location estimate and pushes it to registered callbacks. startUpdates seeds
 * the estimate from the last known fix, then subscribes this object to the best enabled provider
 * and, when that provider is not the network one, subscribes a separate network listener too. Both
 * listeners are one-shot: a non-null fix from this object removes both, and one from the network
 * listener removes only itself. Every fix goes through updateLocation, where getBetterLocation
 * weighs recency, accuracy and a five-minute staleness limit before each handler is called with
 * the result.
 */
package com.cylavel.mfm.location;

import android.annotation.SuppressLint;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.cylavel.common.android.AppContext;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.lang.Log2;
import org.apache.commons.lang3.StringUtils;

import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Aggregates previous and current location data, which we can expose.
 */
@Singleton
public class LocationTracker implements LocationListener, LocationSource
{
	/**
	 * Refresh time in milliseconds.
	 */
	private static final long UPDATE_INTERVAL_MS = 1000L;

	/**
	 * Distance in meters required for an update to be sent.
	 */
	private static final long MIN_DISTANCE_M = 0L;

	/**
	 * A location is considered stale after this threshold (5 min.), and any other
	 * data deemed more reasonable than stale data with all things else being equal.
	 */
	private static final long STALE_THRESHOLD_MS = 5L * 60L * 1000L;

	private static final Log2 LOG = Log2.LogFactory.create();
	/**
	 * Passed to getBestProvider: fine accuracy, any power use.
	 */
	private static final Criteria CRITERIA;
	static
	{
		CRITERIA = new Criteria();
		CRITERIA.setAccuracy(Criteria.ACCURACY_FINE);
		CRITERIA.setPowerRequirement(Criteria.NO_REQUIREMENT);
	}

	/**
	 * Null until the first known fix. Returned by getLocation and handed to every callback.
	 */
	private Location lastLocation;

	/**
	 * Handlers are only ever added, so each one receives every later update.
	 */
	private List<LocationCallback> handlers = new LinkedList<>();

	/**
	 * Private, so instances come only from the injection framework.
	 */
	@Inject
	private LocationTracker()
	{
	}

	@Override
	public void onLocationChanged(Location location)
	{
		if (LOG.isDebugEnabled())
		{
			LOG.debug("onLocationChanged: {}", location);
		}

		if (location == null)
		{
			return;
		}

		// Removes both listeners, so each startUpdates gives at most one live fix from the best
		// provider.
		stopUpdates();

		updateLocation(location);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras)
	{
	}

	@Override
	public void onProviderEnabled(String provider)
	{
	}

	@Override
	public void onProviderDisabled(String provider)
	{
	}

	/**
	 * Registers for location updates, starting from the last known location.
	 *
	 * @return true if we have location data, false if we haven't yet determined our
	 *         location.
	 */
	@SuppressLint("MissingPermission")
	public synchronized boolean startUpdates()
	{
		// The three early exits return false without touching lastLocation or registering
		// listeners.
		LocationManager locationManager = ViewUtils.getLocationManager();
		if (locationManager == null)
		{
			LOG.debug("LocationManager was not detected on this device.");
			return false;
		}

		// true limits the choice to enabled providers.
		String provider = locationManager.getBestProvider(CRITERIA, true);
		if (provider == null)
		{
			LOG.debug("Location provider was not found on this device.");
			return false;
		}

		if (!ViewUtils.hasAnyPermission(new String[] {"android.permission.ACCESS_FINE_LOCATION"}))
		{
			LOG.debug("User hasn't grant location permissions");
			return false;
		}

		// Falls back to the passive provider's cached fix. Both can be null, and updateLocation
		// then keeps the old estimate but still calls the handlers.
		Location newLocation =  locationManager.getLastKnownLocation(provider);
		if (newLocation == null)
		{
			newLocation = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
		}


		updateLocation(newLocation);

		// Skips the extra network subscription when the best provider is already the network
		// provider.
		if (!LocationManager.NETWORK_PROVIDER.equals(provider))
		{
			if (locationManager.getProvider(LocationManager.NETWORK_PROVIDER) != null)
			{
				locationManager.requestLocationUpdates(
					LocationManager.NETWORK_PROVIDER,
					UPDATE_INTERVAL_MS,
					MIN_DISTANCE_M,
					networkListener
				);
			}
		}

		if (LOG.isDebugEnabled())
		{
			LOG.debug("Registering this location listener: {}", this);
		}

		locationManager.requestLocationUpdates(provider, UPDATE_INTERVAL_MS, MIN_DISTANCE_M, this);

		// Reports only the cached estimate; live fixes arrive later through the handlers.
		return lastLocation != null;
	}

	/**
	 * Stops listening to location updates, both from the best provider and from the network
	 * provider.
	 */
	public void stopUpdates()
	{
		LocationManager locationManager = ViewUtils.getLocationManager();
		if (locationManager != null)
		{
			if (LOG.isDebugEnabled())
			{
				LOG.debug("Unregistering this location listener: {}", this);
			}

			locationManager.removeUpdates(this);

			locationManager.removeUpdates(networkListener);
		}
	}

	@Override
	public Location getLocation()
	{
		return lastLocation;
	}

	@Override
	public void addHandler(LocationCallback handler)
	{
		// The handler is called at once with the current estimate, which may be null, before it is
		// registered.
		handler.handle(lastLocation);
		handlers.add(handler);
	}

	private void updateLocation(Location newLocation)
	{
		// Handlers are called even when the stored estimate wins and nothing changed.
		lastLocation = getBetterLocation(newLocation);

		for (LocationCallback handler : handlers)
		{
			handler.handle(lastLocation);
		}
	}

	private Location getBetterLocation(Location newLocation)
	{
		if (LOG.isDebugEnabled())
		{
			LOG.debug("getBetterLocation: Old: {}", lastLocation);
			LOG.debug("getBetterLocation: New: {}", newLocation);
		}

		if (lastLocation == null)
		{
			if (LOG.isDebugEnabled())
			{
				LOG.debug("unknown last location, using new location");
			}
			return newLocation;
		}

		if (newLocation == null)
		{
			if (LOG.isDebugEnabled())
			{
				LOG.debug("updated location is unknown, returning old location.");
			}
			return lastLocation;
		}

		long now = System.currentTimeMillis();

		// Ages in milliseconds, measured from the fix time to now.
		long locationUpdateDelta = now - newLocation.getTime();
		long lastUpdateDelta = now - lastLocation.getTime();

		boolean locationUpdateIsMostRecent = locationUpdateDelta < lastUpdateDelta;

		boolean possiblyComparableAccuracy = newLocation.hasAccuracy() && lastLocation.hasAccuracy();
		boolean locationIsMoreAccurate = newLocation.getAccuracy() < lastLocation.getAccuracy();

		boolean locationUpdateIsInTimeThreshold = locationUpdateDelta <= STALE_THRESHOLD_MS;
		boolean lastLocationIsInTimeThreshold = lastUpdateDelta <= STALE_THRESHOLD_MS;

		if (LOG.isDebugEnabled())
		{
			LOG.debug("locationUpdateDelta:\t\t\t{}", locationUpdateDelta);
			LOG.debug("lastLocationUpdateDelta:\t\t{}", lastUpdateDelta);

			LOG.debug("locationIsMostRecent:\t\t\t{}", locationUpdateIsMostRecent);
			LOG.debug("accuracyComparable:\t\t\t{}", possiblyComparableAccuracy);
			LOG.debug("locationIsMoreAccurate:\t\t{}", locationIsMoreAccurate);
			LOG.debug("locationIsInTimeThreshold:\t\t{}", locationUpdateIsInTimeThreshold);
			LOG.debug("lastLocationIsInTimeThreshold:\t{}", lastLocationIsInTimeThreshold);
		}

		// Rules are tried in order, and the first match wins. For example, an old fix 2 min old at
		// 20 m against a new fix 10 s old at 50 m fails this rule and the next one. The third rule
		// then keeps the old fix, since it is less than 5 min old. If the old fix were 6 min old,
		// the third rule would fail and the newer-fix rule would pick the new one.
		if (possiblyComparableAccuracy && locationIsMoreAccurate && locationUpdateIsMostRecent)
		{
			if (LOG.isDebugEnabled())
			{
				LOG.debug("+Accuracy, +Time, using new: {}", newLocation);
			}
			return newLocation;
		}

		// A more accurate fix that is older than 5 minutes still loses to the current one.
		if (possiblyComparableAccuracy && locationIsMoreAccurate && !locationUpdateIsInTimeThreshold)
		{
			if (LOG.isDebugEnabled())
			{
				LOG.debug("+Accuracy, -Time. Using old: {}", lastLocation);
			}
			return lastLocation;
		}

		if (possiblyComparableAccuracy && !locationIsMoreAccurate && lastLocationIsInTimeThreshold)
		{
			if (LOG.isDebugEnabled())
			{
				LOG.debug("-Accuracy -Time. Using old: {}", lastLocation);
			}
			return lastLocation;
		}

		if (locationUpdateIsMostRecent)
		{
			if (LOG.isDebugEnabled())
			{
				LOG.debug("?Accuracy, +Time. Using new: {}", newLocation);
			}
			return newLocation;
		}

		// Reached only when the new fix is not newer; accuracy is compared here even if one fix
		// has none.
		if (locationIsMoreAccurate)
		{
			if (LOG.isDebugEnabled())
			{
				LOG.debug("+Accuracy, ?Time. Using new: {}", newLocation);
			}
			return newLocation;
		}

		if (!lastLocationIsInTimeThreshold)
		{
			if (LOG.isDebugEnabled())
			{
				LOG.debug("Old location too old. Using new: {}", newLocation);
			}
			return newLocation;
		}

		if (LOG.isDebugEnabled())
		{
			LOG.debug("Poor comparitive data. Using old: {}", lastLocation);
		}
		// Reached when the new fix is neither newer nor more accurate and the old one is still
		// within 5 minutes.
		return lastLocation;
	}

	public static boolean isLocationEnabled()
	{
		// From API 19 the location_mode setting decides, and a missing setting counts as off.
		// Older releases count location as enabled when the allowed-providers list is non-empty.
		if (Build.VERSION.SDK_INT >= 19)
		{
			final String LOCATION_MODE = "location_mode";
			try
			{
				return Settings.Secure.getInt(
					AppContext.application.getContentResolver(),
					LOCATION_MODE
				)
					!= Settings.Secure.LOCATION_MODE_OFF;
			}
			catch (Settings.SettingNotFoundException e)
			{
				return false;
			}
		}
		else
		{
			final String LOCATION_PROVIDERS_ALLOWED = "location_providers_allowed";
			final String value = Settings.Secure.getString(
				AppContext.application.getContentResolver(),
				LOCATION_PROVIDERS_ALLOWED
			);
			return StringUtils.isNotEmpty(value);
		}
	}

	/**
	 * Takes one network fix and removes only itself, so the best-provider listener stays
	 * registered until it gets its own fix or stopUpdates runs.
	 */
	private final LocationListener networkListener = new LocationListener()
	{
		@Override
		public void onLocationChanged(Location location)
		{
			if (location == null)
			{
				return;
			}

			LocationManager manager = ViewUtils.getLocationManager();
			if (manager != null)
			{
				manager.removeUpdates(this);
			}

			updateLocation(location);
		}

		@Override public void onStatusChanged(String provider, int status, Bundle extras) { }
		@Override public void onProviderEnabled(String provider) { }
		@Override public void onProviderDisabled(String provider) {	}
	};
}
