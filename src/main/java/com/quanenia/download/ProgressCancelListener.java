/*
 * Cancel button of the progress dialog: hides it if shown, then calls finish on the update task so
 * its current progress is saved or completed.
 */
package com.quanenia.download;

import android.view.View;

final class ProgressCancelListener implements android.view.View.OnClickListener {
	final UpdateManager updater;
	
	ProgressCancelListener(UpdateManager updater) {
		this.updater = updater;
	}

	@Override
	public final void onClick(View view) {
		if(this.updater.progressDialog.isShowing()) {
			this.updater.progressDialog.dismiss();
		}
		this.updater.downloadTask.finish();
	}
}
