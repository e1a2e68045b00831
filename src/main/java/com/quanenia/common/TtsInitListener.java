/*
 * Holds the text to speak until a newly created system TextToSpeech finishes initialising. It then
 * selects the engine package, sets a Chinese locale and speaks with QUEUE_FLUSH. Three cases hand
 * the text to the owner's fallbackPlay instead: failed initialisation, a missing tts, or Chinese
 * reported as unsupported or lacking data.
 */
package com.quanenia.common;

import android.speech.tts.TextToSpeech;

import java.util.Locale;

final class TtsInitListener implements TextToSpeech.OnInitListener {
	final TtsSpeaker owner;
	private String text;

	private String engPackage;

	public TtsInitListener(TtsSpeaker ttsSpeaker, String message, String engPackage) {
		this.owner = ttsSpeaker;
		text = message;
		this.engPackage = engPackage;
	}

	@Override
	public final void onInit(int status) {
		// tts can already be null if stop ran before initialisation completed.
		if ((status != TextToSpeech.SUCCESS) || (owner.tts == null)) {
			owner.fallbackPlay(text);
			return;
		}
		if (engPackage != null) {
			owner.tts.setEngineByPackageName(engPackage);
		}
		owner.tts.setLanguage(new Locale("zho", "chn"));
		int result = owner.tts.isLanguageAvailable(Locale.CHINESE);
		if ((result == TextToSpeech.LANG_MISSING_DATA) || (result == TextToSpeech.LANG_NOT_SUPPORTED)) {
			owner.fallbackPlay(text);
			return;
		}
		owner.tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
	}
}
