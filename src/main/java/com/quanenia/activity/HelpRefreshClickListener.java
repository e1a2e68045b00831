/*
 * Clears the help container on refresh. When dataSaved is set it reloads from the cache and shows
 * a fixed toast; otherwise it requests the help data again.
 */
package com.quanenia.activity;

import android.view.View;
import android.widget.Toast;

/**
 * Refresh click listener for HelpActivity title bar button.
 */
final class HelpRefreshClickListener implements View.OnClickListener {
    final HelpActivity activity;

    HelpRefreshClickListener(HelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Emptied before either branch, so both paths refill it from scratch.
        this.activity.container.removeAllViews();
        if (this.activity.dataSaved) {
            HelpActivity.loadCachedHelpData(this.activity);
            Toast.makeText(this.activity.getApplicationContext(), "\u5df2\u7ecf\u662f\u6700\u65b0\u6570\u636e", 1000).show();
        } else {
            this.activity.requestHelpData();
        }
    }
}
