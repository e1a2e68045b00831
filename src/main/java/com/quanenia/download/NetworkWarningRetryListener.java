/*
 * Positive button of the non-Wi-Fi warning: starts the update download anyway, and opens the
 * progress dialog only if startDownload returns true.
 */
package com.quanenia.download;

import android.content.DialogInterface;

final class NetworkWarningRetryListener implements android.content.DialogInterface.OnClickListener {
	final UpdateManager updater;
	
	NetworkWarningRetryListener(UpdateManager updater) {
		this.updater = updater;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (this.updater.startDownload())
			this.updater.showProgressDialog();
	}
}
