/*
 * Completion listener that TtsSpeaker registers on each new TextToSpeech; it ignores finished
 * utterances.
 */
package com.quanenia.common;

import android.speech.tts.TextToSpeech;

final class UtteranceListener implements TextToSpeech.OnUtteranceCompletedListener {
	final TtsSpeaker owner;

	UtteranceListener(TtsSpeaker ttsSpeaker) {
		this.owner = ttsSpeaker;
	}

	@Override
	public final void onUtteranceCompleted(String utteranceId) {
	}
}
