/*
 * Start button handler on the guide screen. It opens ActionActivity and finishes the guide, so
 * back does not return to it.
 */
package com.quanenia.activity;

import android.content.Intent;
import android.view.View;

final class ShowStartClickListener implements View.OnClickListener {
    final ShowActivity activity;
    
    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(activity, ActionActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    ShowStartClickListener(ShowActivity activity) {
        this.activity = activity;
    }
}
