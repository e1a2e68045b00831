// Stand-in for the iFlytek speech SDK, which no registry serves.
package com.iflytek.ui;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechError;

import java.util.ArrayList;

/** What a RecognizerDialog heard: the pieces of the words, then the end (null error when all went well). */
public interface RecognizerDialogListener {
	void onResults(ArrayList<RecognizerResult> results, boolean isLast);

	void onEnd(SpeechError error);
}
