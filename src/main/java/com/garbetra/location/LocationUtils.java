/*
 * startLocationUpdates must run before the distance helpers can return anything but 0. Every
 * enabled provider feeds the same listener, so the newest fix from any provider replaces the
 * stored one, whatever its accuracy.
 */
package com.garbetra.location;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Keeps the device's last known position from the location updates and broadcasts
 * "actionLocationChanged" on each one.
 */
public class LocationUtils {
	public static final String ACTION_LOCATION_CHANGED = "actionLocationChanged";
	/**
	 * Written by the listener on each update and read by the distance helpers; null until the
	 * first fix.
	 */
	public static Location LAST_LOCATION;

	private static LocationManager sManager;

	/**
	 * Starts the updates from every enabled provider; later calls do nothing.
	 */
	public static synchronized void startLocationUpdates(Context context) {
		final Context appContext = context.getApplicationContext();
		LocationManager manager = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
		// Comparing with the stored manager is what makes later calls return early.
		if (manager == sManager) {
			return;
		}
		sManager = manager;
		LocationListener listener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				LAST_LOCATION = location;
				appContext.sendBroadcast(new Intent(ACTION_LOCATION_CHANGED));
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onProviderDisabled(String provider) {
			}
		};
		for (String provider : manager.getProviders(true)) {
			// Asks for updates no more often than every 60000 ms and 50 metres apart.
			manager.requestLocationUpdates(provider, 60000, 50, listener);
			// Seeding from the last known fix lets distances work before the first update arrives;
			// a later provider's fix overwrites an earlier one's.
			Location last = manager.getLastKnownLocation(provider);
			if (last != null) {
				listener.onLocationChanged(last);
			}
		}
	}

	/**
	 * Meters from the last known position, or 0 while none is known.
	 */
	public static double getDistanceFromMeInMeters(Location location) {
		// Example: with no fix yet, a point 5 km away also yields 0.
		return LAST_LOCATION == null ? 0 : LAST_LOCATION.distanceTo(location);
	}

	public static double getDistanceFromMeInMeters(double latitude, double longitude) {
		Location location = new Location("");
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		return getDistanceFromMeInMeters(location);
	}
}
