/*
 * Receives Baidu location results, storing the coordinates into LocationHelper's shared point and
 * the city into AppSettings under pre_location_city.
 */
package com.quanenia.service;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.quanenia.data.AppSettings;
import com.quanenia.helper.PalmUtils;

final class LocationReceiver implements BDLocationListener
{
	@Override
	public final void onReceiveLocation(BDLocation bdLocation)
	{
		
		// With no city in the result it asks for another fix, but still stores this result below.
		if(bdLocation.getCity() == null){
			LocationHelper.locationClient.requestLocation();
		}
		// failed location results reset the stored position
		if (bdLocation.getLocType() == 62 || bdLocation.getLocType() == 63 || (bdLocation.getLocType() >= 162 && bdLocation.getLocType() <= 167)) {
			LocationHelper.location.latitude = 0.0;
			LocationHelper.location.longitude = 0.0;
			// The zeroed point is what callers test to mean that no position is known.
			PalmUtils.buildLocationParam(LocationHelper.location);
		} else {
			LocationHelper.location.latitude = bdLocation.getLatitude();
			LocationHelper.location.longitude = bdLocation.getLongitude();
			PalmUtils.buildLocationParam(LocationHelper.location);
			AppSettings.putString("pre_location_city", bdLocation.getCity());
		}
	}

	@Override
	public final void onReceivePoi(BDLocation bdLocation)
	{
	}
}
