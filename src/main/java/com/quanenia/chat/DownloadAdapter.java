/*
 * Shows download tasks as rows with a type icon, a file name, size or progress text, a progress
 * bar and a control button whose image follows the task's state. getView reads the start and end
 * counts from each task's info and picks between a finished-size line and a progress line. It then
 * attaches a DownloadControlClickListener that starts or pauses that task. The adapter keeps the
 * caller's list itself rather than a copy, so getCount and getView see the caller's later changes.
 */
package com.quanenia.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quanenia.R;
import com.quanenia.download.DownloadTask;

import java.text.DecimalFormat;
import java.util.ArrayList;

public final class DownloadAdapter extends BaseAdapter {
    /**
     * Package-private so DownloadControlClickListener can use it for its toasts.
     */
    Context context;
    private ArrayList tasks;

    public DownloadAdapter(Context context, ArrayList tasks) {
        this.context = context;
        this.tasks = tasks;
    }

    public final int getCount() {
        return tasks.size();
    }

    public final Object getItem(int position) {
        return tasks.get(position);
    }

    public final long getItemId(int position) {
        return position;
    }

    public final View getView(int position, View view, ViewGroup parent) {
        View currentView = view;
        ImageView imageIV;
        TextView fileNameTV;

        if (view == null) {
            currentView = LayoutInflater.from(context).inflate(R.layout.download_item, null);
            imageIV = (ImageView) currentView.findViewById(R.id.download_item_image);
            fileNameTV = (TextView) currentView.findViewById(R.id.download_item_name);
            // Two child views are cached on the row as tags keyed by their own ids, so a recycled
            // row skips findViewById for them; the progress views further down are looked up on
            // every call.
            currentView.setTag(R.id.download_item_image, imageIV);
            currentView.setTag(R.id.download_item_name, fileNameTV);
        } else {
            imageIV = (ImageView) currentView.getTag(R.id.download_item_image);
            fileNameTV = (TextView) currentView.getTag(R.id.download_item_name);
        }

        // With an empty list no task is bound and the row is returned with whatever it showed
        // before.
        if (tasks.size() != 0) {
            DownloadTask downloadTask = (DownloadTask) tasks.get(position);
            // The shown name always carries an extension: ext "mp3" with name "song" shows
            // "song.mp3"; any other ext uses the apk icon and appends ".apk" unless the name
            // already contains "apk", so "app.apk" is shown as is.
            String fileName = downloadTask.getInfo().getName();
            String fileExt = downloadTask.getInfo().getExt();

           /*
            * 设置文件ICON以及文件名
            */
            if (fileExt.contains("mp3")) {
                imageIV.setBackgroundResource(R.drawable.download_item_music);
                fileNameTV.setText(fileName + ".mp3");
            } else {
                imageIV.setBackgroundResource(R.drawable.download_item_apk);
                if (fileName.contains("apk"))
                    fileNameTV.setText(fileName);
                else
                    fileNameTV.setText(fileName + ".apk");
            }

           /*
            * 获得文件的start,end
            */
            int start = downloadTask.getInfo().getStart();
            // start acts as the bytes received and end as the total: the bar uses them as progress
            // and max, and the text divides by 1024 * 1024 to show megabytes.
            int end = downloadTask.getInfo().getEnd();

           /*
            * 设置进度条以及下载进度
            */
            TextView progressTV = (TextView) currentView.findViewById(R.id.download_item_size);
            ProgressBar progressBar = (ProgressBar) currentView.findViewById(R.id.download_item_progress);
            ImageView controlLeftBT = (ImageView) currentView.findViewById(R.id.download_control);

            progressBar.setMax(downloadTask.getInfo().getEnd());
            // A nonzero end that start has reached counts as finished, so only the total shows,
            // e.g. end 5242880 gives "5.00M"; end 0 means the size is not known yet and falls to
            // the progress branch.
            if ((start >= end) && (end != 0)) {
                progressBar.setVisibility(View.GONE);
                progressTV.setText(new DecimalFormat("0.00").format(end / 1024f / 1024f) + "M");
            } else {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(downloadTask.getInfo().getStart());

                String tvResult = new DecimalFormat("0.00").format(start / 1024f / 1024f);
                String tvTotal = new DecimalFormat("0.00").format(end / 1024f / 1024f);
                int percent = 0;

                if (end != 0) {
                    // Long math, so 100 * start does not overflow int on large files.
                    percent = (int) (100L * start / end);
                }
                // For example start 1048576 and end 4194304 give "1.00M/4.00M     25%".
                progressTV.setText(tvResult + "M/" + tvTotal + "M     " + percent
                        + "%");
            }

           /*
            * 对任务的暂停开始监听
            */
            controlLeftBT.setOnClickListener(new DownloadControlClickListener(this, downloadTask, controlLeftBT));

           /*
            * 设置控制按钮样式
            */
            if (start < end) {
                // While start is below end, the button shows wait if the task's runnable thread is
                // WAITING, proceed if it is downloading otherwise, and pause if it is not
                // downloading or has no runnable.
                if ((downloadTask.isDownloading()) && (downloadTask.getRunnable() != null)) {
                    if (downloadTask.getRunnable().getState() == Thread.State.WAITING)
                        controlLeftBT.setBackgroundResource(R.drawable.download_item_wait);
                    else
                        controlLeftBT.setBackgroundResource(R.drawable.download_item_proceed);
                } else
                    controlLeftBT.setBackgroundResource(R.drawable.download_item_pause);
            } else if ((start == 0) && (start == end)) {
                // start and end both 0 shows proceed once a runnable exists and pause before that;
                // every other case, where start is at least end and not both zero, shows
                // completed.
                if (downloadTask.getRunnable() == null)
                    controlLeftBT.setBackgroundResource(R.drawable.download_item_pause);
                else
                    controlLeftBT.setBackgroundResource(R.drawable.download_item_proceed);
            } else
                controlLeftBT.setBackgroundResource(R.drawable.download_item_completed);
        }

        return currentView;
    }
}
