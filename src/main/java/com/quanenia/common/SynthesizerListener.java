/*
 * Player listener that TtsSpeaker hands to the iFlytek synthesizer. Only the pause callback acts,
 * and it cancels the owner's player instead of suspending it.
 */
package com.quanenia.common;

import com.iflytek.speech.SpeechError;
import com.iflytek.speech.SynthesizerPlayerListener;

final class SynthesizerListener implements SynthesizerPlayerListener {
    /**
     * Read on each pause, because TtsSpeaker replaces or clears its player over time.
     */
    final TtsSpeaker owner;

    SynthesizerListener(TtsSpeaker ttsSpeaker) {
        this.owner = ttsSpeaker;
    }

    @Override
    public final void onBufferPercent(int percent, int beginPos, int endPos) {
    }

    @Override
    public final void onEnd(SpeechError error) {
    }

    @Override
    public final void onPlayBegin() {
    }

    @Override
    public final void onPlayPaused() {
        // TtsSpeaker.pause calls this directly. The field stays set after cancel, so the next play
        // reuses the same player.
        if (owner.iflytekPlayer != null) {
            owner.iflytekPlayer.cancel();
        }
    }

    @Override
    public final void onPlayPercent(int percent, int beginPos, int endPos) {
    }

    @Override
    public final void onPlayResumed() {
    }
}
