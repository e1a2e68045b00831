package com.quanenia.player;

import com.quanenia.model.Article;

/**
 * Callbacks the player side uses to report playback state back to the UI.
 */
public interface PlayerListener {

    void onPlaylistChanged();

    void onCompleted();

    boolean isPlaying();

    /**
     * Receives an int resource id rather than a message string.
     */
    void onError(int resourceId);

    void onIndexChanged(int playIndex);

    void onTrackChanged(Article segment);

    void onPrepared();

    void onProgress(int progress);

    void onPaused();

}
