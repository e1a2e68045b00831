package com.quanenia.activity;

import com.quanenia.ui.MusicEventListener;

/**
 * Hides the music player when notified.
 */
final class ActionSpeechStopListener implements MusicEventListener {
    final ActionActivity activity;

    ActionSpeechStopListener(ActionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onEvent() {
        this.activity.hideMusicPlayer();
    }
}
