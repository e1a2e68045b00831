// Stand-in for the Baidu location SDK, which no registry serves.
// It reports one fixed place, set by a start or test with setPlace (none set: a failed location,
// type 62, no city, 0,0). start() and an accepted requestLocation() hand it to every registered
// listener through the main looper.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
	/** getLocType() of a located place (through the network) and of a failed location. */
	static final int LOCATED = 161;
	static final int NOT_LOCATED = 62;

	/** requestLocation() codes: will deliver, not started, no listener, asked again within MIN_INTERVAL. */
	static final int REQUEST_OK = 0;
	static final int REQUEST_NOT_STARTED = 1;
	static final int REQUEST_NO_LISTENER = 2;
	static final int REQUEST_TOO_OFTEN = 6;
	static final long MIN_INTERVAL = 1000;

	private static String placeCity;
	private static double placeLatitude;
	private static double placeLongitude;
	private static boolean placeSet;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
	private LocationClientOption option;
	private volatile boolean started;
	private long lastRequestAt = -1;

	/**
	 * The context is ignored in this stub, unlike the SDK's client, which uses it.
	 */
	public LocationClient(Context context) {
	}

	/** The place every client reports from now on. */
	public static synchronized void setPlace(String city, double latitude, double longitude) {
		placeCity = city;
		placeLatitude = latitude;
		placeLongitude = longitude;
		placeSet = true;
	}

	/** Back to no place: clients report a failed location. */
	public static synchronized void clearPlace() {
		placeSet = false;
		placeCity = null;
		placeLatitude = 0.0;
		placeLongitude = 0.0;
	}

	private static synchronized BDLocation currentPlace() {
		if (!placeSet) {
			return new BDLocation(null, NOT_LOCATED, 0.0, 0.0);
		}
		return new BDLocation(placeCity, LOCATED, placeLatitude, placeLongitude);
	}

	/**
	 * The option is only stored and never read, so its settings change nothing here, unlike in the
	 * SDK.
	 */
	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public synchronized void start() {
		if (started) {
			return;
		}
		started = true;
		deliver();
	}

	public synchronized void stop() {
		started = false;
		handler.removeCallbacksAndMessages(null);
	}

	public boolean isStarted() {
		return started;
	}

	/**
	 * Asks for the place again: 0 when it will be delivered, 1 when the client is not started,
	 * 2 when no listener is registered, 6 when asked again within a second of the last delivery
	 * (main looper clock), which also keeps a listener that asks again on every failure from looping.
	 */
	public synchronized int requestLocation() {
		if (!started) {
			return REQUEST_NOT_STARTED;
		}
		if (listeners.isEmpty()) {
			return REQUEST_NO_LISTENER;
		}
		if (lastRequestAt >= 0 && SystemClock.uptimeMillis() - lastRequestAt < MIN_INTERVAL) {
			return REQUEST_TOO_OFTEN;
		}
		deliver();
		return REQUEST_OK;
	}

	private void deliver() {
		lastRequestAt = SystemClock.uptimeMillis();
		handler.post(() -> {
			if (!started) {
				return;
			}
			BDLocation location = currentPlace();
			for (BDLocationListener listener : listeners) {
				listener.onReceiveLocation(location);
			}
		});
	}
}
