/*
 * Dialog click listener whose handler does nothing when a button is pressed; it keeps the owning
 * ActionActivity but never reads it.
 */
package com.quanenia.activity;

import android.content.DialogInterface;

/**
 * No-op dialog click listener.
 */
final class ActionDismissListener implements DialogInterface.OnClickListener {
    final ActionActivity activity;

    ActionDismissListener(ActionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Intentionally empty.
    }
}
