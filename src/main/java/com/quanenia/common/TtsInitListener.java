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
	public final void onInit(int paramInt) {
		if ((paramInt != TextToSpeech.SUCCESS) || (owner.tts == null)) {
			owner.fallbackPlay(text);
			return;
		}
		if (engPackage != null) {
			owner.tts.setEngineByPackageName(engPackage);
		}
		owner.tts.setLanguage(new Locale("zho", "chn"));
		int i = owner.tts.isLanguageAvailable(Locale.CHINESE);
		if ((i == TextToSpeech.LANG_MISSING_DATA) || (i == TextToSpeech.LANG_NOT_SUPPORTED)) {
			owner.fallbackPlay(text);
			return;
		}
		owner.tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
	}
}
