/*
 * Negative button of the update offer from showUpdateDialog; it closes the dialog and starts no
 * download.
 */
package com.quanenia.download;

import android.content.DialogInterface;

final class UpdateDismissListener implements android.content.DialogInterface.OnClickListener {
	final UpdateManager updater;

	UpdateDismissListener(UpdateManager updater) {
		this.updater = updater;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int id) {
		dialogInterface.dismiss();
	}
}
