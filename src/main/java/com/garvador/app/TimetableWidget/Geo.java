/*
 * Static helpers that get the system location service and read the last fix of the best enabled
 * location provider.
 */
package com.garvador.app.TimetableWidget;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;

/**
 * 位置信息
 */
public class Geo {

	public static LocationManager getLocationManager(Context context) {
		return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * 最近一次已知的位置, 没有可用的定位或没有权限时为null
	 */
	public static Location getLocation(LocationManager locationManager) {
		try {
			// Passing true limits the choice to enabled providers, and an empty Criteria asks for
			// nothing, so any enabled provider can be chosen.
			String provider = locationManager.getBestProvider(new Criteria(), true);
			return provider == null ? null : locationManager.getLastKnownLocation(provider);
		} catch (SecurityException e) {
			e.printStackTrace();
			return null;
		}
	}
}
