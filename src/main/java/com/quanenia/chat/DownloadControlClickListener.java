/*
 * Starts or pauses one download task when its row's control button is tapped, and switches the
 * button image and shows a toast to match. It acts only while the task is unfinished, meaning
 * start is zero or below or differs from end. Any exception on the way clears the task's
 * downloading flag and shows a network-busy toast.
 */
package com.quanenia.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.quanenia.R;
import com.quanenia.download.DownloadManager;
import com.quanenia.download.DownloadTask;
import com.quanenia.model.DownloadInfo;

final class DownloadControlClickListener implements View.OnClickListener {
    private final ImageView button;
    final DownloadAdapter owner;
    private final DownloadTask task;

    DownloadControlClickListener(DownloadAdapter downloadAdapter, DownloadTask task, ImageView button) {
        this.owner = downloadAdapter;
        this.task = task;
        this.button = button;
    }

    public void onClick(View v) {
        DownloadInfo downloadInfo;
        try {
            downloadInfo = task.getInfo();
            // A task whose start equals a positive end is complete, so a tap on it does nothing.
            if ((downloadInfo.getStart() <= 0)
                    || (downloadInfo.getStart() != downloadInfo.getEnd())) {
                if (task.isDownloading()) {
                    task.finish();
                    Toast.makeText(owner.context, "任务暂停", 1000).show();
                    button.setBackgroundResource(R.drawable.download_item_pause);
                } else {
                    // The flag is set before start so the task reads as downloading; if start
                    // throws, the catch below sets it back to false.
                    task.setDownloading(true);
                    task.start(DownloadManager.getInstance().getExecutor());
                    // The count comes from the task's own executor: 5 active threads show wait, 4
                    // or fewer show proceed.
                    if ((task.getExecutor() != null)
                            && (task.getExecutor().getActiveCount() > 4)) {
                        button.setBackgroundResource(R.drawable.download_item_wait);
                    } else {
                        button.setBackgroundResource(R.drawable.download_item_proceed);
                    }
                    Toast.makeText(owner.context, "任务启动", 1000).show();
                }
            }
        } catch (Exception e) {
            task.setDownloading(false);
            Toast.makeText(owner.context, "网络繁忙，请稍候再试！！！", 1000).show();
        }
    }
}
