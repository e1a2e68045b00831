/*
 * Receives recognizer results and joins their text in list order. It then removes every full-width
 * period "。", trims the text and hands it to the activity. The end callback ignores errors.
 */
package com.quanenia.activity;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechError;
import com.iflytek.ui.RecognizerDialogListener;

import java.util.ArrayList;
import java.util.Iterator;

final class RecognizerResultListener implements RecognizerDialogListener {
    final QuaneniaActivity activity;
    
    @Override
    public final void onEnd(SpeechError error) {    
    }

    @Override
    public final void onResults(ArrayList results, boolean isLast) {
        StringBuilder builder = new StringBuilder();
        RecognizerResult result;
        // The update clause appends after the body has cast each element, so every result is
        // appended exactly once. An empty list yields "".
        for (Iterator iterator = results.iterator(); iterator.hasNext(); builder.append(result.text))
            result = (RecognizerResult)iterator.next();

        String text = builder.toString().replace("。", "");
        activity.onSpeechResult(text.trim());
    }

    RecognizerResultListener(QuaneniaActivity activity) {
        this.activity = activity;
    }
}
