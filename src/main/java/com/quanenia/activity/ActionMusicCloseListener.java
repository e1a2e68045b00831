/*
 * Music event listener that hides the ActionActivity music player each time its event fires,
 * whatever raised it.
 */
package com.quanenia.activity;

import com.quanenia.ui.MusicEventListener;

/**
 * Hides the music player when notified.
 */
final class ActionMusicCloseListener implements MusicEventListener {
    final ActionActivity activity;

    ActionMusicCloseListener(ActionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onEvent() {
        this.activity.hideMusicPlayer();
    }
}
