// Stand-in for the iFlytek speech SDK, which no registry serves.
package com.iflytek.speech;

/** One piece of the recognized words; the pieces of one utterance are read in order. */
public class RecognizerResult {
	public String text;

	public RecognizerResult(String text) {
		this.text = text;
	}
}
