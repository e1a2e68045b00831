/*
 * Handles the positive button of the update offer. It closes the offer and treats the active
 * network as Wi-Fi only when its type name equals WIFI, ignoring case. On Wi-Fi it calls
 * startDownload and shows the progress dialog if that returns true. Otherwise it shows a warning
 * whose buttons go to NetworkWarningDismissListener and NetworkWarningRetryListener.
 */
package com.quanenia.download;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.quanenia.R;

final class UpdateNetworkCheckListener implements android.content.DialogInterface.OnClickListener {
	final UpdateManager updater;

	UpdateNetworkCheckListener(UpdateManager updater) {
		this.updater = updater;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		ConnectivityManager cm = (ConnectivityManager) this.updater.context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		boolean wifiNetwork = false;
		// No active network counts as not Wi-Fi, so the warning is shown.
		if (networkInfo != null) {
			String netType = networkInfo.getTypeName();
			if (netType != null) {
				if (netType.equalsIgnoreCase("WIFI")) {
					wifiNetwork = true;
				}
			}
		}

		if (!wifiNetwork) {
			new AlertDialog.Builder(this.updater.context).setTitle(R.string.tip)
					.setMessage(R.string.current_net_state)
					.setNegativeButton(R.string.cancel, new NetworkWarningDismissListener(updater))
					.setPositiveButton(R.string.confirm, new NetworkWarningRetryListener(updater))
					.show();
		} else {
			if (this.updater.startDownload())
				this.updater.showProgressDialog();
		}
	}
}
