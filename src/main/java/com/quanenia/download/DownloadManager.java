/*
 * Tracks downloads as DownloadTask objects in a completed list and a pending list. Both lists are
 * loaded from the shared LocalDatabase when the single instance is built, and the tasks run on one
 * thread pool. For non-.apk requests, addTask checks the stored row id and the file on external
 * storage to skip a finished duplicate, resume a pending task or insert a new row.
 * DownloadTask.finish calls completeTask, which moves a task to the completed list and then alerts
 * the user or starts an install.
 */
package com.quanenia.download;

import android.content.ContentValues;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.quanenia.QuaneniaApplication;
import com.quanenia.R;
import com.quanenia.helper.LocalDatabase;
import com.quanenia.helper.PalmUtils;
import com.quanenia.model.DownloadInfo;
import com.quanenia.player.PlayerController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class DownloadManager {
	private static LocalDatabase database = new LocalDatabase(QuaneniaApplication.getInstance().getApplicationContext());

	private static DownloadManager instance;

	private ArrayList completedTasks;
	private ArrayList pendingTasks;
	private ThreadPoolExecutor  executor;
	public boolean ready;

	private DownloadManager() {
		DownloadManager.instance = this;
		this.completedTasks = new ArrayList();
		// Rows listed with 1 seed the completed list and rows with 0 the pending one; findTask
		// casts the entries to DownloadTask, so both lists must hold DownloadTask objects.
		List completedDownloads = database.listDownloads(1);
		if (completedDownloads.size() > 0) {
			this.completedTasks.addAll(completedDownloads);
		}
		this.pendingTasks = new ArrayList();
		List pendingDownloads = database.listDownloads(0);
		if (pendingDownloads.size() > 0) {
			this.pendingTasks.addAll(pendingDownloads);
		}
		// With an unbounded queue, work beyond the five core threads waits in the queue rather
		// than adding threads, so at most five downloads run at once.
		this.executor = new ThreadPoolExecutor(5,10,0L,TimeUnit.MILLISECONDS,
				new LinkedBlockingQueue());
		this.ready = true;
	}

	public static long findDownloadId(DownloadInfo downloadInfo){
		return database.getDownloadedId(downloadInfo);
	}

	public static DownloadTask findTask(long downloadId, ArrayList tasks) {
		int count = tasks.size();
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				DownloadTask task = (DownloadTask) tasks.get(i);
				if (downloadId == task.getDownloadId()) {
					return task;
				}
			}
		}
		return null;
	}

	public static LocalDatabase getDatabase() {
		return database;
	}

	public static DownloadManager getInstance() {
		if (instance == null) {
			instance = new DownloadManager();
		}

		return instance;
	}

	/**
	 * A name that already contains a dot is used as is, otherwise the extension is appended; only
	 * .mp3 goes under somo-joey/music. For example "song" with ".mp3" gives
	 * <storage>//somo-joey//music//song.mp3, and "setup" with ".apk" gives <storage>//setup.apk.
	 */
	public static File getLocalFile(DownloadInfo info) {
		String name = info.getName();
		String type = info.getExt();
		if(name.contains(".")){
			if (type.equals(".mp3")) {
				return new File((new StringBuilder())
						.append(Environment.getExternalStorageDirectory().getAbsolutePath())
						.append("//somo-joey//music//").append(name).toString());
			} else {
				return new File((new StringBuilder())
						.append(Environment.getExternalStorageDirectory().getAbsolutePath())
						.append("//").append(name).toString());
			}
		}else{
			String fileName = name+type;
			if (type.equals(".mp3")) {
				return new File((new StringBuilder())
						.append(Environment.getExternalStorageDirectory().getAbsolutePath())
						.append("//somo-joey//music//").append(fileName).toString());
			} else {
				return new File((new StringBuilder())
						.append(Environment.getExternalStorageDirectory().getAbsolutePath())
						.append("//").append(fileName).toString());
			}
		}

	}

	public void addTask(DownloadTask downloadTask) {
		DownloadInfo downloadInfo = downloadTask.getInfo();
	
		// An .apk task skips the stored-row lookup: it gets its cancelled flag set and then still
		// reaches the insert and start after this block. UpdateManager.startDownload does its own
		// lookup before calling here.
		if(downloadInfo.getExt().equals(".apk")){
			downloadTask.cancel();
		}else{
			long downloadId = findDownloadId(downloadInfo);
			// A stored row exists. A completed task whose file is present only triggers the
			// already-downloaded toast; one whose file is gone leaves the completed list and is
			// re-added below.
			if(downloadId!=-1){
				DownloadTask task = findTask(downloadId,this.completedTasks);
				boolean exists = getLocalFile(downloadInfo).exists();
				if(task!=null){
					if(exists){
						Toast.makeText(QuaneniaApplication.getInstance().getApplicationContext(), R.string.download_hava_log, 1000).show();
						return;
					}else{
						this.completedTasks.remove(task);
					}
				}else {
					 // A pending match is resumed in place of the passed task, from byte 0 when
					 // its file is missing.
					 task = findTask(downloadId,this.pendingTasks);
					if(task!=null){
						if(!exists){
							DownloadInfo info = task.getInfo();
							info.setStart(0);
							DownloadManager.getDatabase().updateDownloadProgress(0,info.getUrl(),info.getVersionName());
						}
						task.start(this.executor);
						return;
					}
				}
				// Reached when the row's file was gone or no list held its task; the old row is
				// removed before the new insert.
				DownloadManager.getDatabase().deleteRows("filedownlog","_id=?",new String[]{String.valueOf(downloadId)});
				}
			}

			ContentValues values = new ContentValues();
			values.put("downloadname", downloadInfo.getName());
			values.put("downloadsinger",downloadInfo.getSinger());
			values.put("format", downloadInfo.getExt());
			values.put("downloadsize", Integer.valueOf(downloadInfo.getStart()));
			values.put("totalsize", Integer.valueOf(downloadInfo.getEnd()));
			values.put("downloadtrack", downloadInfo.getUrl());
			values.put("versionname", downloadInfo.getVersionName());
			downloadTask.setDownloadId(database.insertRow("filedownlog","downloadname",values));
			this.pendingTasks.add(downloadTask);
			downloadTask.start(this.executor);
			Toast.makeText(QuaneniaApplication.getInstance().getApplicationContext(), R.string.downlod_added_success, 1000).show();
	}

	/**
	 * Called by DownloadTask.finish once start equals end; every extension other than .mp3, not
	 * only .apk, takes the install branch.
	 */
	public void completeTask(DownloadTask downloadTask) {
		this.pendingTasks.remove(downloadTask);
		this.completedTasks.add(downloadTask);

		DownloadInfo downloadInfo =  downloadTask.getInfo();
		if(downloadInfo.getExt().equals(".mp3")){
			//* 歌曲下载完成后提醒用户和反馈给当前播放器控制更新列表
			//* 而apk下载完成后直接安装到手机
			new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(QuaneniaApplication.getInstance().getApplicationContext(),downloadInfo.getName()+"下载完成", 1000).show());
			new MediaScanNotifier(QuaneniaApplication.getInstance().getApplicationContext(), downloadTask);
			PlayerController pc = PlayerController.getInstance();
			if(pc != null){
				pc.refreshTrack(downloadTask);
			}
		}else{
			//start a activity for installing
			PalmUtils.installApk();
		}
	}

	public ThreadPoolExecutor getExecutor() {
		return this.executor;
	}


	public ArrayList getCompletedTasks() {
		return this.completedTasks;
	}

	public ArrayList getPendingTasks() {

	        return this.pendingTasks;
	    }
	
	/**
	 * Each pending task's finish saves or completes its progress. The pool then accepts no new
	 * work but still runs what was already submitted, and clearing instance makes getInstance
	 * rebuild from the database.
	 */
	public void shutdown() {
        int count = this.pendingTasks.size();
        if(count > 0) {
            for(int i = 0; i < count; i++) {
                DownloadTask task = (DownloadTask) this.pendingTasks.get(i);
                task.finish();
            }
        }
 
        this.executor.shutdown();
        this.executor = null;
        instance = null;
    }
}
