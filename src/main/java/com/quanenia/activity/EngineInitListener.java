/*
 * Finishes TextToSpeech setup for EngineActivity. On success it applies the chosen engine package
 * and the language, then checks that Locale.CHINESE is available. If init failed, tts is null, or
 * the check reports missing data or no support, the play engine setting is reset and an error
 * toast is shown.
 */
package com.quanenia.activity;

import android.speech.tts.TextToSpeech;
import android.widget.Toast;

import com.quanenia.R;

import java.util.Locale;

/**
 * TTS engine initialization callback used by EngineActivity to validate engine support.
 */
final class EngineInitListener implements TextToSpeech.OnInitListener {
    final EngineActivity activity;
    private final String enginePackage;

    EngineInitListener(EngineActivity activity, String enginePackage) {
        this.activity = activity;
        this.enginePackage = enginePackage;
    }

    @Override
    public final void onInit(int status) {
        if (status == TextToSpeech.SUCCESS && this.activity.tts != null) {
            // A null package leaves tts on whatever engine it already uses.
            if (this.enginePackage != null) {
                this.activity.tts.setEngineByPackageName(this.enginePackage);
            }
            this.activity.tts.setLanguage(new Locale("zho", "chn"));
            // Availability is checked for Locale.CHINESE, separate from the locale passed to
            // setLanguage above.
            int locStatus = this.activity.tts.isLanguageAvailable(Locale.CHINESE);
            if (locStatus != TextToSpeech.LANG_MISSING_DATA && locStatus != TextToSpeech.LANG_NOT_SUPPORTED) {
                return; // engine available
            }
        }

        // The reset always targets the play engine, whatever enginePackage is.
        this.activity.resetEngine("pre_engine_play");
        Toast.makeText(this.activity.getApplicationContext(), R.string.enging_choice_error, 1000).show();
    }
}
