/*
 * Dismisses the dialog and opens the stored engine URI with an ACTION_VIEW intent, so the system
 * picks the app that shows it.
 */
package com.quanenia.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.quanenia.R;

/**
 * Click listener that opens the download page of an engine package.
 */
final class EngineDownloadClickListener implements DialogInterface.OnClickListener {
    final EngineActivity activity;
    /**
     * The page to open, fixed when the listener is created.
     */
    private final Uri uri;

    EngineDownloadClickListener(EngineActivity activity, Uri uri) {
        this.activity = activity;
        this.uri = uri;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            dialog.dismiss();
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(this.uri);
            this.activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this.activity.getApplicationContext(), R.string.engine_download_error, 1000).show();
        }
    }
}
