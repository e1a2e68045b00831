/*
 * Dialog button handler that first reports the speech attempt as failed, then dismisses the dialog
 * and sends a view intent for the address in the engine_download_recognize string resource.
 */
package com.quanenia.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.quanenia.R;

/**
 * Opens the engine download page in a viewer and enables the voice button again.
 */
final class DownloadEngineClickListener implements DialogInterface.OnClickListener {
    final QuaneniaActivity activity;
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // This call is placed before the try, so the failure callback runs even when dismissing or
        // launching below throws.
        activity.onSpeechFailed();
        try {
            dialog.dismiss();
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(activity.getString(R.string.engine_download_recognize)));
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity.getApplicationContext(), R.string.engine_download_error,
            		1000).show();
        }
    }

    DownloadEngineClickListener(QuaneniaActivity activity) {
        this.activity = activity;
    }
}
