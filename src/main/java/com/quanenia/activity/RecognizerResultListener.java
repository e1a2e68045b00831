package com.quanenia.activity;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechError;
import com.iflytek.ui.RecognizerDialogListener;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Joins all recognizer result pieces into one text and passes it on.
 */
final class RecognizerResultListener implements RecognizerDialogListener {
    final QuaneniaActivity activity;
    
    @Override
    public final void onEnd(SpeechError speecherror) {    
    }

    @Override
    public final void onResults(ArrayList results, boolean flag) {
        StringBuilder stringbuilder = new StringBuilder();
        RecognizerResult recognizerresult;
        // The loop appends each piece in its update clause, after reading it.
        for (Iterator iterator = results.iterator(); iterator.hasNext(); stringbuilder.append(recognizerresult.text))
            recognizerresult = (RecognizerResult)iterator.next();

        // The Chinese full stop is removed everywhere, and the trimmed text goes to the activity.
        String text = stringbuilder.toString().replace("。", "");
        activity.onSpeechResult(text.trim());
    }

    RecognizerResultListener(QuaneniaActivity activity1) {
        activity = activity1;
    }
}
