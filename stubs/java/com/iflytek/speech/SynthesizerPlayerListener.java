// Stand-in for the iFlytek speech SDK, which no registry serves.
package com.iflytek.speech;

/** Progress of one playText call, reported on the main thread. */
public interface SynthesizerPlayerListener {
	void onBufferPercent(int percent, int beginPos, int endPos);

	void onPlayBegin();

	void onPlayPercent(int percent, int beginPos, int endPos);

	void onPlayPaused();

	void onPlayResumed();

	void onEnd(SpeechError error);
}
