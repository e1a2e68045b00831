/*
 * Holds one download's DownloadInfo, stored row id and runnable, and records its progress. start
 * submits a lazily created DownloadThread to the manager's pool, and updateProgress and
 * setTotalSize track bytes. finish decides from start and end whether the download completed,
 * failed before any data arrived, or stopped partway. For .apk downloads it also reports start,
 * percentage and completion to the application's progress listener.
 */
package com.quanenia.download;

import android.content.ContentValues;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.quanenia.QuaneniaApplication;
import com.quanenia.helper.LocalDatabase;
import com.quanenia.model.DownloadInfo;

import java.io.Serializable;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 保存下载任务对象
 */
public final class DownloadTask implements Serializable {
	private DownloadThread downloadRunnable;
	 private long downloadId;
	 private DownloadInfo info;
	 private boolean cancelled;
	 private ThreadPoolExecutor executor;
	 private boolean downloading = false;

	 public DownloadTask(){
	 
	 }
	 
	 public DownloadTask(DownloadInfo info){
		 this.info = info;
	 }

	 /**
	  * Event codes are 1 for start, 2 for progress (the only one that uses percent) and 3 for
	  * complete; other codes and a missing listener are ignored.
	  */
	 private static void notifyListener(Integer type ,Integer percent){
		 DownloadProgressListener listener = QuaneniaApplication.getInstance().getProgressListener();
		 if(listener!=null){
			 switch (type){
				case 1:
					listener.onStart();
					break;
				case 2:
					listener.onProgress(percent);
					break;
				case 3:
					listener.onComplete();
					break;
			 }	 
		 }
	 }


	public long getDownloadId(){
		return downloadId;
	} 
	
	public void updateProgress(int downloadSize){
		DownloadInfo info = getInfo();
		if(info.getExt().equals(".apk")){
			int all = info.getEnd();
            // Example: 2,500 of 10,000 bytes gives 25.0, which is sent as 25. With end still 0,
            // the float division yields Infinity or NaN, which the cast turns into
            // Integer.MAX_VALUE or 0.
            float percent = (float)downloadSize/all*100;
            notifyListener(2,(int)percent);
		}
		info.setStart(downloadSize);
	}
	
	
	public void setDownloadId(long downloadId){
		this.downloadId = downloadId;
	}
	
	public void start(ThreadPoolExecutor executor){
		if(info.getExt().equals(".apk")){
			 notifyListener(1,null);
		}
		// Only the first non-null executor is kept, so a first call must pass one. The same
		// runnable is resubmitted until finish clears it on completion.
		if(executor != null && this.executor==null) 
			this.executor=executor;
		
	
		if(this.downloadRunnable == null)
			this.downloadRunnable = new DownloadThread(this);	
		
		this.executor.submit(this.downloadRunnable);
	}

	 public void setDownloading(boolean downloading) {
	        this.downloading = downloading;
	    }
	
	public void cancel(){
	        this.cancelled = true;
	}

	public void setTotalSize(int totalSize){
		info.setEnd(totalSize);
		LocalDatabase database = DownloadManager.getDatabase();
		String url = info.getUrl();
		ContentValues values = new ContentValues();
		values.put("totalsize", Integer.valueOf(totalSize));
		// Updates every row whose downloadtrack matches the URL, not just this task's id.
		database.updateRows("filedownlog", values, "downloadtrack=?", new String[]{url});
	}
	
	public DownloadThread getRunnable() {
        return this.downloadRunnable;
    }
	
	public boolean isDownloading() {
        return downloading;
    }
	
	public ThreadPoolExecutor getExecutor(){
		return this.executor;
	}
	
	public DownloadInfo getInfo(){
		return info;
	}
	
	public void finish(){
		this.downloading = false;
		// Complete when end is known and start reached it, e.g. 10,000 of 10,000. Both zero means
		// nothing arrived, so only an error toast is shown. Anything else, e.g. 4,000 of 10,000,
		// has its progress written to the database.
		if(info.getEnd()!= 0 && info.getStart()== info.getEnd()){
			this.downloadRunnable = null;
	        this.downloading = false;
	        if(info.getExt().equals(".apk")){
	        	 DownloadManager.getDatabase().updateDownloadProgress(info.getStart(),info.getUrl(),info.getVersionName());
		         notifyListener(3,null);
	        }else{
	        	DownloadManager.getDatabase().updateDownloadProgress(info.getStart(),info.getUrl(),"");
	        }
	        DownloadManager.getInstance().completeTask(this);
		}else if(info.getEnd()==0 && info.getStart()==0){
			 new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(QuaneniaApplication.getInstance().getApplicationContext(), "下载出现异常请重试", 1000).show());
		}else{
			DownloadManager.getDatabase().updateDownloadProgress(info.getStart(),info.getUrl(),info.getVersionName());
		}
	}
}
