// Stand-in for the iFlytek speech SDK, which no registry serves.
package com.iflytek.speech;

/** Recognizer settings; the app only picks the sample rate. */
public final class SpeechConfig {

	/** Sample rates the recognizer can record at. */
	public enum RATE {
		rate16k
	}

	private SpeechConfig() {
	}
}
