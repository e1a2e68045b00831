/*
 * Drives the in-app update. checkUpdate compares the installed version code with the one AppInfo
 * fetches, then either offers the update or reports the current version. Accepting the offer goes
 * through UpdateNetworkCheckListener, which calls startDownload to reuse or create the .apk task
 * through DownloadManager and then showProgressDialog. The package-private dialog, bar, task and
 * context fields are shared with the listener classes. The progress dialog registers
 * progressListener with the application so that DownloadTask's notifications move the bar.
 */
package com.quanenia.download;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.quanenia.QuaneniaApplication;
import com.quanenia.R;
import com.quanenia.common.AppInfo;
import com.quanenia.helper.PalmUtils;
import com.quanenia.model.DownloadInfo;

public final class UpdateManager {
	Dialog  progressDialog;
	ProgressBar progressBar;
	DownloadTask downloadTask;
	Context context;
	private DownloadProgressListener progressListener;
	

	public UpdateManager(Context context) {
		this.progressListener = new ProgressListener(this);
		this.context = context;
	}
	
	private String getString(int resId) {
		return context.getString(resId);
	}

	public final void checkUpdate() {
		int oldVersion = AppInfo.getVersionCode(this.context);	
		// newVersionCode is read right after this call, so the comparison uses whatever
		// fetchVersionInfo stored.
		AppInfo.fetchVersionInfo();
		if (AppInfo.newVersionCode > oldVersion) {
			showUpdateDialog();
		} else {
			String clientVersionName = AppInfo.getLocalVersionName();
			StringBuilder text = new StringBuilder();
			text.append(getString(R.string.current_version));
			text.append(clientVersionName);
			text.append(getString(R.string.update_version_promot));
			new AlertDialog.Builder(context)
					.setTitle(R.string.update_title)
					.setPositiveButton(R.string.confirm, new
			UpdateConfirmListener(this)).setMessage(text).create().show();
		}
	}

	public final void showUpdateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.update_title);
		String currentVersionName = AppInfo.getLocalVersionName();
		StringBuilder str = new StringBuilder();
		str.append(getString(R.string.current_version));
		str.append(currentVersionName);
		str.append(getString(R.string.find_new_version));
		str.append(AppInfo.newVersionName);
		str.append(getString(R.string.ask_update_version));
		builder.setMessage(str.toString());
		builder.setNegativeButton(R.string.cancle_update, new UpdateDismissListener(this));
		builder.setPositiveButton(R.string.updatesdk, new UpdateNetworkCheckListener(this));
		builder.create().show();
	
	}

	protected final boolean startDownload() {
		boolean flag = false;
		DownloadManager manager = DownloadManager.getInstance();
		DownloadInfo info = new DownloadInfo(AppInfo.apkName,
				AppInfo.apkDownloadUrl + AppInfo.apkName, ".apk", AppInfo.newVersionName);
		// A stored row was found. A completed task whose file exists is installed directly and
		// false is returned, so no progress dialog opens. A completed task whose file is gone
		// moves back to pending from byte 0. A pending task restarts from 0 only if its file is
		// missing.
		long id = manager.findDownloadId(info);
		if (id != -1L) {
			this.downloadTask = manager.findTask(id, manager.getCompletedTasks());
			boolean exists = DownloadManager.getLocalFile(info).exists();
			if (this.downloadTask != null) {
				if (exists) {
					Toast.makeText(context.getApplicationContext(),
							"安装文件上次已下载完成，可直接安装", 1000).show();
					PalmUtils.installApk();
				} else {
					manager.getCompletedTasks().remove(this.downloadTask);
					manager.getPendingTasks().add(this.downloadTask);
					DownloadInfo taskInfo = this.downloadTask.getInfo();
					taskInfo.setStart(0);
					DownloadManager.getDatabase().updateDownloadProgress(0, taskInfo.getUrl(),
							taskInfo.getVersionName());
					flag = true;
				}
			} else {
				this.downloadTask = manager.findTask(id, manager.getPendingTasks());
				if (!exists) {
					DownloadInfo taskInfo = this.downloadTask.getInfo();
					taskInfo.setStart(0);
					DownloadManager.getDatabase().updateDownloadProgress(0, taskInfo.getUrl(),
							taskInfo.getVersionName());
				}
				flag = true;
			}
			if (flag) {
				// Skips a second submit while the task is marked downloading; finish clears the
				// mark.
				if (!downloadTask.isDownloading()) {
					this.downloadTask.setDownloading(true);
					this.downloadTask.start(manager.getExecutor());
				}
				Toast.makeText(context.getApplicationContext(), "上次下载未完成，继续下载", 1000).show();
			}
		} else {
			// No stored row: a new task starts from 0 with an unknown size, is marked downloading
			// and is handed to addTask, which inserts its row and starts it.
			info.setStart(0);
			info.setEnd(0);
			this.downloadTask = new DownloadTask(info);
			downloadTask.setDownloading(true);
			manager.addTask(this.downloadTask);
			flag = true;
		}

		return flag;
	}

	public final void showProgressDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
		builder.setTitle(R.string.update_title);
		View dialogView = LayoutInflater.from(this.context.getApplicationContext()).inflate(
				R.layout.version_update, null);
		progressBar = (ProgressBar) dialogView.findViewById(R.id.version_progress);
		// The bar is assigned before the listener is registered, since ProgressListener writes to
		// it as soon as events arrive.
		QuaneniaApplication.getInstance().setProgressListener(this.progressListener);
		((Button) dialogView.findViewById(R.id.version_confirm))
				.setOnClickListener(new ProgressConfirmListener(this));
		((Button) dialogView.findViewById(R.id.version_cancel))
				.setOnClickListener(new ProgressCancelListener(this));
		builder.setView(dialogView);
		progressDialog = builder.create();
		progressDialog.show();
	
	}
}
