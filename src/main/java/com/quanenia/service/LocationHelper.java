/*
 * Wraps a Baidu LocationClient held in static fields so other classes can start, refresh and stop
 * location updates. Results arrive through the single shared LocationReceiver, which writes into
 * the static point that getLocation returns. start() must run first, since requestLocation and
 * stopLocation do nothing unless the client exists and is started.
 */
package com.quanenia.service;

import android.content.Context;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.quanenia.model.GeoPoint;

public final class LocationHelper
{
	Context context;
	/**
	 * Shared mutable point; getLocation hands out this same instance, so readers see each later
	 * update.
	 */
	static GeoPoint location = new GeoPoint();

	private static LocationReceiver locationListener = new LocationReceiver();
	static LocationClient locationClient = null;
	

	public LocationHelper(Context context)
	{
		this.context = context;
	}

	public static void stopLocation()
	{
		if (locationClient != null && locationClient.isStarted()) {
			locationClient.stop();
			locationClient = null;
		}
	}

	public static void requestLocation()
	{
		if (locationClient != null && locationClient.isStarted()) {
			locationClient.requestLocation();
		}
	}

	public static GeoPoint getLocation()
	{
		return location;
	}

	public final void start()
	{
		locationClient = new LocationClient(context);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setPriority(2);
		option.setProdName("com.quanenia");
		locationClient.setLocOption(option);
		locationClient.registerLocationListener(locationListener);
		locationClient.start();
	}
}
