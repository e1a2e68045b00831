/*
 * Shows pending and completed downloads from DownloadManager in two lists, each with a toggle
 * button that hides or shows it. A long press builds a context menu whose item ids map to actions
 * in handleTaskAction: 1 deletes the entry and its file, 2 deletes only the entry, and 4 installs
 * an APK. onCreateContextMenu records which list was pressed in listType, and
 * onContextItemSelected uses it to pick the task list and adapter. onResume posts refreshTask on
 * the handler after one second, and onPause removes it.
 */
package com.quanenia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.quanenia.QuaneniaApplication;
import com.quanenia.R;
import com.quanenia.chat.DownloadAdapter;
import com.quanenia.common.AppInfo;
import com.quanenia.download.DownloadManager;
import com.quanenia.download.DownloadTask;
import com.quanenia.download.MediaScanNotifier;
import com.quanenia.helper.PalmUtils;
import com.quanenia.model.DownloadInfo;

import java.io.File;
import java.util.ArrayList;

public class DownloadActivity extends Activity {
	/**
	 * Carries out a context menu action on the task at position in tasks, then notifies adapter.
	 * Ids 1 and 2 refuse with a toast while the task is downloading, so a running download is not
	 * removed here.
	 */
	private void handleTaskAction(ArrayList tasks, DownloadAdapter adapter,
			int position, int action) {
		DownloadTask task = (DownloadTask) tasks.get(position);
		DownloadInfo info = task.getInfo();
		File file = DownloadManager.getLocalFile(info);

		switch (action) {
		case 1:
			try {
				if (task.isDownloading()) {
					Toast.makeText(getApplicationContext(), "文件正在下载中，请先停止下载再删除",
							1000).show();
				} else {
					// If the file is already gone, only the list entry is dropped, the database
					// record is kept, and success is still reported.
					if (file.exists()) {
						file.delete();
						DownloadManager.getDatabase().deleteRecord(info.getUrl());
						if (info.getExt().contains("mp3"))
							new MediaScanNotifier(getApplicationContext(), task);

					}
					Toast.makeText(getApplicationContext(), "删除成功", 1000).show();

					// The task is removed from the list that was passed in before the adapter is
					// notified.
					tasks.remove(position);
					adapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "文件未删除成功，请检查文件是否存在",
						1000).show();
				break;
			}
			break;

		case 2:
			try {
				if (task.isDownloading()) {
					Toast.makeText(getApplicationContext(), "文件正在下载中，请先停止下载再删除",
							1000).show();
				} else {
					// Only the database record and the list entry are removed; the file stays on
					// disk.
					DownloadManager.getDatabase().deleteRecord(info.getUrl());
					tasks.remove(position);
					adapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "删除不成功，请稍候再试", 1000).show();
				break;
			}
			break;

		case 4:
			// Installing needs the file to exist; otherwise a toast reports that it is missing.
			if (file.exists()) {
				// The installer opens the file named by AppInfo.apkName, so it is pointed at this one.
				AppInfo.apkName = file.getName();
				PalmUtils.installApk();
			} else {
				Toast.makeText(getApplicationContext(), "安装文件不存在", 1000).show();
			}
		}
	}

	/**
	 * Re-reads the pending tasks from DownloadManager. The first call creates and attaches the
	 * adapter; later calls only notify it.
	 */
	public final void refreshCurrentList() {
		currentTasks = DownloadManager.getInstance().getPendingTasks();

		if (currentAdapter == null) {
			currentAdapter = new DownloadAdapter(this, currentTasks);
			currentListView.setAdapter(currentAdapter);
		} else {
			currentAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Same pattern as refreshCurrentList, applied to the completed tasks.
	 */
	public final void refreshCompletedList() {
		completedTasks = DownloadManager.getInstance().getCompletedTasks();

		if (completedAdapter == null) {
			completedAdapter = new DownloadAdapter(DownloadActivity.this,
					completedTasks);
			completedListView.setAdapter(completedAdapter);
		} else {
			completedAdapter.notifyDataSetChanged();
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_back:
			finish();
			break;
		case R.id.view_current:
			// Each toggle flips its list between VISIBLE and GONE and swaps its button image to
			// match; both lists start visible.
			if (currentVisible) {
				currentListView.setVisibility(View.GONE);
				currentVisible = false;

				currentToggle.setBackgroundResource(R.drawable.download_current);
			} else {
				currentListView.setVisibility(View.VISIBLE);
				currentVisible = true;

				currentToggle.setBackgroundResource(R.drawable.download_current_press);
			}
			break;
		case R.id.view_completed:
			if (completedVisible) {
				completedListView.setVisibility(View.GONE);
				completedVisible = false;

				completedToggle.setBackgroundResource(R.drawable.download_completed);
			} else {
				completedListView.setVisibility(View.VISIBLE);
				completedVisible = true;
				completedToggle.setBackgroundResource(R.drawable.download_completed_press);
			}
			break;
		}
	}

	public boolean onContextItemSelected(MenuItem menuitem) {
		AdapterView.AdapterContextMenuInfo adaptercontextmenuinfo = (AdapterView.AdapterContextMenuInfo) menuitem
				.getMenuInfo();
		// listType was set from the long-pressed view's tag in onCreateContextMenu; any value
		// other than "current" routes to the completed list.
		if (listType.equals("current"))
			handleTaskAction(currentTasks, currentAdapter,
					adaptercontextmenuinfo.position, menuitem.getItemId());
		else
			handleTaskAction(completedTasks, completedAdapter,
					adaptercontextmenuinfo.position, menuitem.getItemId());
		return super.onContextItemSelected(menuitem);
	}

	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.download);
		QuaneniaApplication.addActivity(this);
		currentListView = (ListView) findViewById(R.id.download_current_list);
		completedListView = (ListView) findViewById(R.id.download_completed_list);
		// Registering the activity as the context menu creator makes a long press on a row call
		// onCreateContextMenu.
		currentListView.setOnCreateContextMenuListener(this);
		completedListView.setOnCreateContextMenuListener(this);
		// The handler is created on the UI thread here, so it binds to the main looper and
		// refreshTask runs on the UI thread.
		handler = new Handler();

		currentToggle = (ImageButton) findViewById(R.id.view_current);
		completedToggle = (ImageButton) findViewById(R.id.view_completed);
	}

	public void onCreateContextMenu(ContextMenu contextmenu, View view,
			ContextMenu.ContextMenuInfo contextmenuinfo) {
		super.onCreateContextMenu(contextmenu, view, contextmenuinfo);
		contextmenu.setHeaderTitle("文件操作");
		AdapterView.AdapterContextMenuInfo adaptercontextmenuinfo = (AdapterView.AdapterContextMenuInfo) contextmenuinfo;
		// The list views' tags must be "current" or "completed". A view with no tag leaves
		// listType null, and the equals calls that follow would throw.
		listType = (String) view.getTag();

		contextmenu.add(0, 1, 0, "删除条目同时删除文件");
		contextmenu.add(0, 2, 0, "删除条目（不删除文件）");

		if (listType.equals("completed")) {
			DownloadTask downloadtask = (DownloadTask) completedTasks
					.get(adaptercontextmenuinfo.position);
			DownloadInfo downloadinfo = downloadtask.getInfo();
			String filesuffix = downloadinfo.getExt();
			// The install item (id 4) is added only for completed entries whose extension is
			// exactly ".apk".
			if (!filesuffix.equals(".mp3") && filesuffix.equals(".apk"))
				contextmenu.add(0, 4, 0, "安装");
		}
	}

	protected void onPause() {
		super.onPause();
		// Stops the pending refresh so no update is posted while the activity is in the
		// background.
		handler.removeCallbacks(refreshTask);
	}

	protected void onResume() {
		super.onResume();
		// A null list from DownloadManager skips that list. For pending tasks it also skips the
		// timed refresh.
		currentTasks = DownloadManager.getInstance().getPendingTasks();
		completedTasks = DownloadManager.getInstance().getCompletedTasks();
		// Recorded at resume time; later deletions do not update it.
		completedCount = completedTasks.size();
		if (currentTasks != null) {
			refreshCurrentList();

			handler.postDelayed(refreshTask, 1000L);
		}
		if (completedTasks != null)
			refreshCompletedList();
	}

	ArrayList completedTasks;
	int completedCount;
	Handler handler;
	private ArrayList currentTasks;
	private ListView currentListView;
	private DownloadAdapter currentAdapter;
	private ImageButton currentToggle;
	private boolean currentVisible = true;
	private ListView completedListView;
	private DownloadAdapter completedAdapter;
	private ImageButton completedToggle;
	private boolean completedVisible = true;
	private String listType;

	/**
	 * Built once with this activity and posted from onResume, one second after each resume.
	 */
	private Runnable refreshTask = new DownloadProgressRunnable(this);


}
