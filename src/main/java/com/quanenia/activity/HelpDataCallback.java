/*
 * Receives the help data result for HelpActivity: it stops the refresh button's animation, then
 * shows and caches args[1], or shows the fetch_help_data_fail toast when that data is null.
 */
package com.quanenia.activity;

import android.widget.Toast;

import com.quanenia.R;
import com.quanenia.common.EventCallback;

/**
 * Callback for help list data; shows the data or an error toast.
 */
final class HelpDataCallback implements EventCallback {
    final HelpActivity activity;

    HelpDataCallback(HelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onEvent(Object... args) {
        // Runs first, so the animation stops on both success and failure.
        this.activity.refreshButton.clearAnimation();
        Object data = args[1];
        if (data == null) {
            Toast.makeText(this.activity.getApplicationContext(), R.string.fetch_help_data_fail, 1000).show();
            return;
        }
        this.activity.showHelpData(data);
        this.activity.cacheHelpInfo(data);
    }
}
