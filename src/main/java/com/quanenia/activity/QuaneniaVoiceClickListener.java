/*
 * Voice button handler. It tells the activity speech input starts, pauses any playback, and then
 * opens the system recognizer when settings name "google" or the in-app recognizer dialog
 * otherwise.
 */
package com.quanenia.activity;

import android.view.View;

import com.quanenia.data.AppSettings;

final class QuaneniaVoiceClickListener implements View.OnClickListener {
    final QuaneniaActivity activity;
    
    @Override
    public final void onClick(View v) {
        activity.onSpeechStart();
        if (activity.speechPlayer != null) {
            activity.speechPlayer.pause();
        }
                
        String engine = AppSettings.getString("pre_engine_recognize");
        if (engine != null && engine.equals("google")) {
            QuaneniaActivity.startSystemRecognizer(activity);
        } else {
            QuaneniaActivity.showRecognizerDialog(activity, v);
        }
        
        // The button stays disabled until a dismiss or failure path enables it again, so a second
        // tap cannot open another recognizer meanwhile.
        v.setEnabled(false);        
    }

    QuaneniaVoiceClickListener(QuaneniaActivity activity) {
        this.activity = activity;
    }
}
