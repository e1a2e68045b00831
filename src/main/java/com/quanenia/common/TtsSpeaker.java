/*
 * Speaks text through either an iFlytek SynthesizerPlayer or the system TextToSpeech, keeping
 * whichever is active in package-visible fields that the listener classes also read. play cleans
 * markup from the text, reuses a live player if there is one, and otherwise picks an engine from
 * the "pre_engine_play" setting. Every engine failure goes through fallbackPlay, which releases
 * both engines, stores "iflytek" as the preferred engine and speaks with iFlytek.
 */
package com.quanenia.common;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.widget.Toast;

import com.iflytek.speech.SynthesizerPlayer;
import com.iflytek.speech.SynthesizerPlayerListener;
import com.quanenia.R;
import com.quanenia.data.AppSettings;
import com.quanenia.helper.PalmUtils;

public final class TtsSpeaker implements SpeechPlayer {

    TextToSpeech tts = null;

    SynthesizerPlayer iflytekPlayer = null;

    private SynthesizerPlayerListener playerListener = new SynthesizerListener(this);

    private Context context;

    public TtsSpeaker(Context context) {
        this.context = context;
    }

    /**
     * A new player is created on every call with fixed voice, speed and volume, replacing any
     * previous one.
     */
    private void playWithIflytek(String text) {
        // 此处需要修改成自己应用的appid
        iflytekPlayer = SynthesizerPlayer.createSynthesizerPlayer(context, "appid=YOUR_APP_ID");
        iflytekPlayer.setVoiceName("xiaoyan");
        iflytekPlayer.setSpeed(45);
        iflytekPlayer.setVolume(50);
        iflytekPlayer.setBackgroundSound("");
        iflytekPlayer.playText(text, null, playerListener);
    }

    @Override
    public final void stop() {
        // The system engine is shut down and dropped, so the next play builds a fresh one.
        if (tts != null) {
            tts.stop();
            tts.shutdown();
            tts = null;
        }
        if (iflytekPlayer != null) {
            iflytekPlayer.cancel();
            iflytekPlayer = null;
        }
    }

    @Override
    public final void play(String text) {
        // Strips tags and a few entities, and turns newlines and Chinese punctuation into spaces.
        // Example: "Hi&nbsp;<b>there</b>，ok" becomes "Hi there ok".
        text = text.replaceAll("<br>", "\n").replaceAll("<(.+?)>", "").replaceAll("&nbsp;", " ").replaceAll("&gt;", ">").replaceAll("&lt;", "<")
                .replaceAll("<br />", " ").replaceAll("\n", " ").replaceAll("：", " ").replaceAll("，", " ").replaceAll("。", " ").replaceAll("！", "").replaceAll(
                        ",", "");
        // Once created, an iFlytek player takes priority over the system engine.
        if (iflytekPlayer != null) {
            iflytekPlayer.playText(text, null, playerListener);
        } else {
            if (tts != null) {
                // Stopping first makes the new text replace current speech rather than follow it.
                if (tts.isSpeaking()) {
                    tts.stop();
                }
                tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
            } else {
                try {
                    String engine = AppSettings.getString("pre_engine_play");
                    if (engine.equals("iflytek")) {
                        playWithIflytek(text);
                    } else {
                        String packageName = PalmUtils.findVoicePackage(engine);
                        // Only package names starting with "com" are accepted; a null or any other
                        // name goes to fallbackPlay.
                        if (packageName != null && packageName.startsWith("com")) {
                            // Speech starts only when TtsInitListener.onInit runs, so play returns
                            // before anything is heard.
                            tts = new TextToSpeech(context, new TtsInitListener(this, text, packageName));// 参数Context,TextToSpeech.OnInitListener
                            tts.setOnUtteranceCompletedListener(new UtteranceListener(this));
                        } else {
                            fallbackPlay(text);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    fallbackPlay(text);
                }
            }
        }
    }

    @Override
    public final void pause() {
        if (iflytekPlayer != null) {
            // The iFlytek pause is really a cancel through the listener; the system engine is
            // stopped but kept for the next play.
            playerListener.onPlayPaused();
        } else if (tts != null) {
            tts.stop();
        }
    }

    public final void fallbackPlay(String text) {
        stop();
        Toast.makeText(context, R.string.play_engine_error, 2000).show();
        // Saving this choice makes later plays go straight to iFlytek once the system engine has
        // failed.
        AppSettings.putString("pre_engine_play", "iflytek");
        playWithIflytek(text);
    }
}
