package com.quanenia.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * Root-level onTouch handler: closes the side panel if open, else hides the keyboard.
 */
final class ActionTouchListener implements View.OnTouchListener {
    final ActionActivity activity;

    ActionTouchListener(ActionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // An open panel takes the touch for closing, so the keyboard is hidden only when no panel
        // is open.
        if (this.activity.panelOpen) {
            this.activity.hideSidePanel();
        } else {
            this.activity.hideKeyboard();
        }
        // Returning false leaves the touch unconsumed, so child views still get it.
        return false;
    }
}
