/*
 * Back button handler that finishes the teaching screen, just as the back key does.
 */
package com.quanenia.activity;

import android.view.View;

final class TeachBackClickListener implements View.OnClickListener {
    final TeachActivity activity;
    
    @Override
    public final void onClick(View v) {
        activity.finish();
    }

    TeachBackClickListener(TeachActivity activity) {
        this.activity = activity;
    }
}
