/*
 * Keeps playback state on the app side and drives PlayerService by starting it with an Intent
 * whose action names the command, such as play, seek or next. The playlist, current index, seek
 * position and listener live here. The most recently constructed controller is reachable through
 * the static getInstance until release clears it. Calls that need extra data store it first, as
 * seekTo stores the position before sending seek.
 */
package com.quanenia.player;

import android.content.Context;
import android.content.Intent;

import com.quanenia.download.DownloadTask;
import com.quanenia.helper.PalmUtils;
import com.quanenia.model.Article;
import com.quanenia.model.DownloadInfo;
import com.quanenia.service.PlayerService;

import java.util.List;

public final class PlayerController {

    private List playlist;

    private PlayerListener listener;

    /**
     * -1 until a track index is set.
     */
    private int index = -1;

    private int seekPosition;

    private static PlayerController instance;

    private Context context;

    public PlayerController(Context context) {
        this.context = context;
        instance = this;
    }

    public static PlayerController getInstance() {
        return instance;
    }

    /**
     * Each command starts PlayerService with only an action name; any argument must already be
     * stored in this object.
     */
    private void sendAction(final String actionName) {
        Intent intent = new Intent(context, PlayerService.class);
        intent.setAction(actionName);
        context.startService(intent);
    }

    /**
     * Nothing is sent when the position equals the current index.
     */
    public final void skipTo(int position) {
        if (index == position) {
            return;
        }
        index = position;
        sendAction("skip");
    }

    /**
     * Finds the first playlist article with the download's URL and looks up a song id from its
     * artist, title and info.getEnd(). Only an id other than -1 is stored and reported through
     * onPlaylistChanged, and the search stops at that first URL match either way.
     */
    public final void refreshTrack(final DownloadTask downloadTask) {
        if (listener == null || playlist == null) {
            return;
        }
        DownloadInfo info = downloadTask.getInfo();
        final String url = info.getUrl();
        int size = playlist.size();
        for (int i = 0; i < size; i++) {
            Article article = (Article) playlist.get(i);
            if (article.getUrl().equals(url)) {
                final int id = PalmUtils.findSongId(article.getArtist(),
                        article.getTitle(), info.getEnd());
                if (id != -1) {
                    article.setSongId(id);
                    listener.onPlaylistChanged();
                }
                return;
            }
        }
    }

    public final void setListener(PlayerListener playListener) {
        this.listener = playListener;
        // Re-sends a bind action so a playing service picks up the new listener.
        if (PlayerService.playing) {
            sendAction("blind_linstener");
        }
    }

    public final void setIndex(Integer playIndex) {
        this.index = playIndex;
    }

    public final void setPlaylist(List playList) {
        this.playlist = playList;
    }

    public final List getPlaylist() {
        return playlist;
    }

    public final void seekTo(final int msec) {
        seekPosition = msec;
        sendAction("seek");
    }

    /**
     * When the list differs and the current one is non-empty, the new tracks are appended and
     * index is set to where they begin: 3 queued and 2 new give index 3 and 5 tracks, with no
     * action sent. An empty or null current list is replaced instead, and openlist is sent.
     */
    public final void openPlaylist(final List newList) {
        if (playlist != newList) {
            if (playlist != null && playlist.size() > 0) {
                index = playlist.size();
                Article first = (Article) newList.get(0);
                int size = playlist.size();
                // If the first new track is already queued, point at it instead of appending
                for (int i = 0; i < size; i++) {
                    Article queued = (Article) playlist.get(i);
                    if (first.getArtist().equals(queued.getArtist())
                            && first.getTitle().equals(queued.getTitle())) {
                        index = i;
                        return;
                    }
                }
                size = newList.size();
                for (int i = 0; i < size; i++) {
                    playlist.add((Article) newList.get(i));
                }
            } else {
                playlist = newList;
                sendAction("openlist");
            }
        } else {
            skipTo(index);
        }
    }

    public final int getIndex() {
        return index;
    }

    public final PlayerListener getListener() {
        return listener;
    }

    public final void next() {
        sendAction("next");
    }

    public final void pause() {
        // Pause is sent only while the service reports itself playing.
        if (PlayerService.playing) {
            sendAction("pause");
        }
    }

    public final void play() {
        sendAction("play");
    }

    public final void previous() {
        sendAction("previous");
    }

    public final int getSeekPosition() {
        return seekPosition;
    }

    public final void stop() {
        sendAction("stop");
    }

    public final void playForeground() {
        sendAction("play_foreground");
    }

    /**
     * Clears the list in place, which also empties the List object handed to setPlaylist or
     * openPlaylist. It then drops the static instance, so getInstance returns null.
     */
    public final void release() {
        listener = null;
        if (playlist != null)
            playlist.clear();
        playlist = null;
        instance = null;
    }

}
