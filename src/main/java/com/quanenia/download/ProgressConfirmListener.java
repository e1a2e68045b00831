/*
 * Confirm button of the progress dialog: hides it and unregisters the progress listener, so later
 * events no longer reach the closed dialog. The download itself is not stopped here.
 */
package com.quanenia.download;

import android.view.View;

import com.quanenia.QuaneniaApplication;

final class ProgressConfirmListener implements android.view.View.OnClickListener {
	final UpdateManager updater;
	
	ProgressConfirmListener(UpdateManager updater) {
		this.updater = updater;
	}

	@Override
	public final void onClick(View view) {
		if(this.updater.progressDialog.isShowing()) {
			this.updater.progressDialog.dismiss();
		}
		QuaneniaApplication.getInstance().setProgressListener(null);
	}
}
