/*
 * Switches the chat list back to always-scroll transcript mode; ActionOptionsClickListener posts
 * it with a one-second delay after deleting a message.
 */
package com.quanenia.activity;

import android.widget.AbsListView;

/**
 * Restores always-scroll transcript mode after a delete.
 */
final class OptionsDelayRunnable implements Runnable {
    final ActionOptionsClickListener options;

    OptionsDelayRunnable(ActionOptionsClickListener options) {
        this.options = options;
    }

    @Override
    public final void run() {
        // The list is reached through the options listener's activity field.
        this.options.activity.messageList.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
    }
}
