// Stand-in for the Baidu location SDK, which no registry serves.
package com.baidu.location;

/**
 * One located place. getLocType() tells how it went: LocationClient gives 161 (located through the
 * network) when a place is set and 62 (could not locate; no city, coordinates 0,0) when none is.
 */
public class BDLocation {
	private final String city;
	private final int locType;
	private final double latitude;
	private final double longitude;

	public BDLocation(String city, int locType, double latitude, double longitude) {
		this.city = city;
		this.locType = locType;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public String getCity() {
		return city;
	}

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
