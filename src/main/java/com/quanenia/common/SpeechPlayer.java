/*
 * Playback contract for spoken text: speak a string, pause and stop.
 */
package com.quanenia.common;

public interface SpeechPlayer {

    public void pause();

    public void play(String text);

    public void stop();
}
