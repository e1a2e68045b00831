/*
 * Callbacks for playback events; PlayerController calls onPlaylistChanged when refreshTrack stores
 * a new song id.
 */
package com.quanenia.player;

import com.quanenia.model.Article;

public interface PlayerListener {

    void onPlaylistChanged();

    void onError();

    boolean onPlaying();

    /**
     * Receives the track's duration in milliseconds.
     */
    void onDuration(int duration);

    void onPositionChanged(int position);

    void onTrackChanged(Article track);

    void onStopped();

    void onProgress(int progress);

    void onPaused();

}
