/*
 * Toggles the activity's side panel on click: it hides the panel when panelOpen is set and
 * otherwise opens it with argument 1.
 */
package com.quanenia.activity;

import android.view.View;

/**
 * Click listener that toggles the side panel in ActionActivity.
 */
final class ActionShortcutClickListener implements View.OnClickListener {
    final ActionActivity activity;

    ActionShortcutClickListener(ActionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (this.activity.panelOpen) {
            this.activity.hideSidePanel();
        } else {
            this.activity.showSidePanel(1);
        }
    }
}
