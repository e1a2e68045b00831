/*
 * Callback that sendTagRequest attaches to NetService requests: unless its tag is "start" in any
 * case, each event stops NetService when it is running and, if no activities remain in the app's
 * list, ends the process with System.exit(0).
 */
package com.quanenia.helper;

import android.content.Context;
import android.content.Intent;

import com.quanenia.QuaneniaApplication;
import com.quanenia.common.EventCallback;
import com.quanenia.service.NetService;

final class StopServiceCallback implements EventCallback {
	private final String tag;

	StopServiceCallback(String tag) {
		this.tag = tag;
	}

	@Override
	public final void onEvent(Object... params) {
		if ("start".equalsIgnoreCase(tag))
			return;
		if (NetService.isRunning()) {
			Context context = QuaneniaApplication.getInstance()
					.getApplicationContext();
			Intent i = new Intent(context, NetService.class);
			context.stopService(i);
		}
		if (QuaneniaApplication.activities.size() == 0) {
			System.gc();
			System.exit(0);
		}
	}
}
