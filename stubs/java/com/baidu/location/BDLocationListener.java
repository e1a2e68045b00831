// Stand-in for the Baidu location SDK, which no registry serves.
package com.baidu.location;

/** Receives the places a LocationClient reports, on the main thread. */
public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation location);
}
