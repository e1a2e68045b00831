// Stand-in for the iFlytek speech SDK, which no registry serves.
// It makes no sound: it keeps what it was asked to speak (spoken, lastSpoken()) and reports
// buffering, playing and the end to the listener through the main looper, as the engine would.
package com.iflytek.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SynthesizerPlayer {

	/** Every text passed to playText, oldest first, over all players; tests may read or clear it. */
	public static final List<String> spoken = Collections.synchronizedList(new ArrayList<String>());

	private static volatile String lastText;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private String voiceName;
	private int speed;
	private int volume;
	private String backgroundSound;

	private SynthesizerPlayer() {
	}

	public static SynthesizerPlayer createSynthesizerPlayer(Context context, String params) {
		return new SynthesizerPlayer();
	}

	/** The text of the latest playText call, or null when nothing was spoken yet. */
	public static String lastSpoken() {
		return lastText;
	}

	/**
	 * Voice, speed, volume and background sound are only stored and change nothing, since this
	 * stub makes no sound.
	 */
	public void setVoiceName(String voiceName) {
		this.voiceName = voiceName;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public void setVolume(int volume) {
		this.volume = volume;
	}

	public void setBackgroundSound(String backgroundSound) {
		this.backgroundSound = backgroundSound;
	}

	/** Speaks text, cutting off what this player was still speaking. */
	public void playText(String text, String params, final SynthesizerPlayerListener listener) {
		handler.removeCallbacksAndMessages(null);
		spoken.add(text);
		lastText = text;
		if (listener == null) {
			return;
		}
		final int length = text == null ? 0 : text.length();
		final int half = length / 2;
		handler.post(() -> listener.onBufferPercent(100, 0, length));
		handler.post(() -> listener.onPlayBegin());
		handler.post(() -> listener.onPlayPercent(50, 0, half));
		handler.post(() -> listener.onPlayPercent(100, half, length));
		handler.post(() -> listener.onEnd(null));
	}

	/** Stops speaking: callbacks not yet delivered are dropped. */
	public void cancel() {
		handler.removeCallbacksAndMessages(null);
	}
}
