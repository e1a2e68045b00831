// Stand-in for the iFlytek speech SDK, which no registry serves.
// There is no microphone: the dialog shows a text box where the words that were said are entered
// and an OK button. OK (or say(words)) hands the words to the listener as RecognizerResult pieces,
// ends with onEnd(null) and closes; empty words, back or cancel end with a SpeechError.
package com.iflytek.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;

import java.util.ArrayList;

public class RecognizerDialog extends Dialog {
	private final EditText wordsBox;
	private RecognizerDialogListener listener;
	private String engine;
	private String engineParams;
	private String grammar;
	private SpeechConfig.RATE sampleRate;
	private boolean ended;

	public RecognizerDialog(Context context, String params) {
		super(context);
		setTitle("请说话");
		wordsBox = new EditText(context);
		wordsBox.setHint("说的话");
		Button okButton = new Button(context);
		okButton.setText("说完了");
		okButton.setOnClickListener(v -> finishSpeaking());
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(wordsBox);
		layout.addView(okButton);
		setContentView(layout);
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	/**
	 * The engine, its params, the grammar and the sample rate are only stored here and never
	 * change what say() or OK hands over; the SDK recognizes with them.
	 */
	public void setEngine(String engine, String params, String grammar) {
		this.engine = engine;
		this.engineParams = params;
		this.grammar = grammar;
	}

	public void setSampleRate(SpeechConfig.RATE rate) {
		this.sampleRate = rate;
	}

	/** Does what entering words and pressing OK does. */
	public void say(String words) {
		wordsBox.setText(words);
		finishSpeaking();
	}

	@Override
	protected void onStart() {
		super.onStart();
		ended = false;
	}

	/** Back, a touch outside or cancel(): recognition ends with an error and no result. */
	@Override
	public void cancel() {
		if (!ended) {
			ended = true;
			if (listener != null) {
				listener.onEnd(new SpeechError(1, "recognition cancelled"));
			}
		}
		super.cancel();
	}

	private void finishSpeaking() {
		if (ended) {
			return;
		}
		ended = true;
		String words = wordsBox.getText().toString().trim();
		if (listener != null) {
			if (words.length() == 0) {
				listener.onEnd(new SpeechError(2, "no speech"));
			} else {
				// All pieces arrive in one last call: the app treats every onResults call as a whole utterance.
				listener.onResults(pieces(words), true);
				listener.onEnd(null);
			}
		}
		dismiss();
	}

	/** The words cut in two at their middle character, as the engine hands an utterance over in parts. */
	private static ArrayList<RecognizerResult> pieces(String words) {
		ArrayList<RecognizerResult> results = new ArrayList<RecognizerResult>();
		int cut = words.offsetByCodePoints(0, words.codePointCount(0, words.length()) / 2);
		if (cut > 0) {
			results.add(new RecognizerResult(words.substring(0, cut)));
		}
		results.add(new RecognizerResult(words.substring(cut)));
		return results;
	}
}
