/*
 * Runs the shutdown sequence when the exit dialog's button is pressed. It stops all downloads,
 * hides the music player while PlayerService reports it is running, and clears chat messages and
 * the tickets table. It then clears the activity's database, exits the application, sends an "end"
 * tag request and finally finishes the activity.
 */
package com.quanenia.activity;

import android.content.DialogInterface;

import com.quanenia.QuaneniaApplication;
import com.quanenia.chat.MessageAdapter;
import com.quanenia.download.DownloadManager;
import com.quanenia.helper.PalmUtils;
import com.quanenia.service.PlayerService;

/**
 * Exit dialog click handler responsible for shutdown.
 */
final class ActionExitClickListener implements DialogInterface.OnClickListener {
    final ActionActivity activity;

    ActionExitClickListener(ActionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        DownloadManager.getInstance().shutdown();
        if (PlayerService.serviceRunning) {
            this.activity.hideMusicPlayer();
        }

        MessageAdapter.clearMessages();
        this.activity.database.deleteRows("tickets", null, null);

        ActionActivity.clearDatabase(this.activity);

        QuaneniaApplication.getInstance().exitApp();
        PalmUtils.sendTagRequest("end", null);

        // finish() comes last, after every store and service above has been cleared through this
        // activity.
        this.activity.finish();
    }
}
