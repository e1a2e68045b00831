/*
 * Checks for an update on a thread that gets its own Looper. It compares the current and newest
 * version codes from AppInfo and shows the update dialog only when the newest is higher.
 */
package com.quanenia.activity;

import android.os.Looper;

import com.quanenia.common.AppInfo;
import com.quanenia.download.UpdateManager;

import java.util.HashMap;

/**
 * Background update checker that prompts user if a newer version is available.
 */
final class UpdateCheckRunnable implements Runnable {
    final ActionActivity activity;

    UpdateCheckRunnable(ActionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Looper.prepare throws if the calling thread already has a looper, so this runnable needs
        // a thread without one.
        Looper.prepare();
        UpdateManager updateManager = new UpdateManager(this.activity);
        HashMap versionInfo = AppInfo.getVersionInfo();
        // Both entries must be Integers; e.g. verCode 5 with newVerCode 6 shows the dialog, while
        // equal codes do not.
        int currentVer = ((Integer) versionInfo.get("verCode")).intValue();
        int latestVer = ((Integer) versionInfo.get("newVerCode")).intValue();
        if (latestVer > currentVer) {
            updateManager.showUpdateDialog();
        }
        // loop() blocks, so the thread keeps running after the check until the looper quits.
        Looper.loop();
    }
}
