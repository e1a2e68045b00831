/*
 * Refreshes DownloadActivity's current download list once a second by reposting itself on the
 * activity's handler; the completed list is rebuilt only when completedCount differs from the size
 * of completedTasks.
 */
package com.quanenia.activity;

/**
 * Periodically refreshes current and completed download lists.
 */
final class DownloadProgressRunnable implements Runnable {
    final DownloadActivity activity;

    DownloadProgressRunnable(DownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.refreshCurrentList();
        if (this.activity.completedCount != this.activity.completedTasks.size()) {
            this.activity.refreshCompletedList();
        }
        // Reposting on each run keeps the loop going until this runnable is removed from the
        // handler.
        this.activity.handler.postDelayed(this, 1000L);
    }
}
