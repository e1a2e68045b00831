/*
 * Negative button of the non-Wi-Fi warning: closes that dialog without starting the update
 * download.
 */
package com.quanenia.download;

import android.content.DialogInterface;

final class NetworkWarningDismissListener implements android.content.DialogInterface.OnClickListener {
	final UpdateManager updater;
	
	NetworkWarningDismissListener(UpdateManager updater) {
		this.updater = updater;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
