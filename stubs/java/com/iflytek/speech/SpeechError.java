// Stand-in for the iFlytek speech SDK, which no registry serves.
package com.iflytek.speech;

/** Why recognition or synthesis ended without a result. */
public class SpeechError {
	private final int code;
	private final String description;

	public SpeechError(int code, String description) {
		this.code = code;
		this.description = description;
	}

	@Override
	public String toString() {
		return "SpeechError " + code + ": " + description;
	}
}
