package com.quanenia.activity;

import android.view.View;

/**
 * Back button closing the teach screen.
 */
final class TeachBackClickListener implements android.view.View.OnClickListener {
    final TeachActivity activity;
    
    @Override
    public final void onClick(View v) {
        activity.finish();
    }

    TeachBackClickListener(TeachActivity act) {
        activity = act;
    }
}
