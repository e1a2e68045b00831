/*
 * Touch listener that hides the activity's keyboard on every touch event it receives.
 */
package com.quanenia.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * Hides the keyboard on touch.
 */
final class ActionTouchHideListener implements View.OnTouchListener {
    final ActionActivity activity;

    ActionTouchHideListener(ActionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        this.activity.hideKeyboard();
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
