/*
 * Connects apk download events from DownloadTask to the update dialog. Start resets the bar to 0
 * of 100, progress sets the percent, and completion dismisses the dialog and unregisters this
 * listener from the application.
 */
package com.quanenia.download;

import com.quanenia.QuaneniaApplication;

final class ProgressListener implements DownloadProgressListener {
	final UpdateManager updater;
	
	ProgressListener(UpdateManager updater) {
		this.updater = updater;
	}

	@Override
	public final void onStart() {
		this.updater.progressBar.setMax(100);
		this.updater.progressBar.setProgress(0);
	}

	@Override
	public final void onProgress(int progress) {
		this.updater.progressBar.setProgress(progress);
	}

	@Override
	public final void onComplete() {
		this.updater.progressDialog.dismiss();
		QuaneniaApplication.getInstance().setProgressListener(null);
	}
}
