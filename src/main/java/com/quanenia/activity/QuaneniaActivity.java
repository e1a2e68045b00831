/*
 * Base for screens that take voice input through the system recognizer or the iFlytek
 * RecognizerDialog. Subclasses must implement onSpeechFailed and may override the empty
 * onSpeechStart and onSpeechResult hooks. On the system path, startSystemRecognizer launches with
 * request code 100. onActivityResult then passes the first result with spaces removed, or calls
 * onSpeechFailed for any other code or outcome.
 */
package com.quanenia.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.Toast;

import com.iflytek.speech.SpeechConfig;
import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;
import com.quanenia.R;
import com.quanenia.common.SpeechPlayer;

import java.util.ArrayList;

public abstract class QuaneniaActivity extends Activity
{
	/**
	 * Not assigned in this class.
	 */
	protected SpeechPlayer speechPlayer;

	public View.OnClickListener micClickListener = new QuaneniaVoiceClickListener(
			this);

	public RecognizerDialogListener recognizerListener = new RecognizerResultListener(
			this);

	// Starts the system speech recognizer, offering a download when none is installed.
	static void startSystemRecognizer(QuaneniaActivity activity)
	{
		try
		{
			Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
			intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Speech recognition");
			activity.startActivityForResult(intent, 100);
		}
		catch (ActivityNotFoundException e)
		{
			// No activity handles the recognize intent, so the user is offered a download; both
			// button listeners receive the activity.
			new AlertDialog.Builder(activity).setTitle(R.string.pre_engine_recognize)
					.setMessage(R.string.engine_recognize_install)
					.setPositiveButton(R.string.download, new DownloadEngineClickListener(activity))
					.setNegativeButton(R.string.cancel, new DismissDialogClickListener(activity)).create().show();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Toast.makeText(activity.getApplicationContext(), R.string.engine_recoginze_error, 1000).show();
		}
	}

	static void showRecognizerDialog(QuaneniaActivity activity, View view)
	{
		RecognizerDialog dialog = new RecognizerDialog(activity, "appid=YOUR_APP_ID");
		dialog.setListener(activity.recognizerListener);
		dialog.setEngine("sms", "speech_vad_tail=5000,eos=3000", null);
		dialog.setSampleRate(SpeechConfig.RATE.rate16k);
		dialog.show();
		// The dismiss listener is attached after show and is given the dialog and the view that
		// started it.
		dialog.setOnDismissListener(new RecognizerDismissListener(activity, dialog, view));
	}

	protected void onSpeechStart()
	{
	}

	public abstract void onSpeechFailed();

	public void onSpeechResult(String result)
	{
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent data)
	{
		if ((requestCode == 100) && (resultCode == RESULT_OK))
		{
			ArrayList results = data
					.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			// Example: "turn on light" becomes "turnonlight"; only plain spaces are removed.
			onSpeechResult(((String) results.get(0)).replaceAll(" ", ""));
		}
		else
		{
			onSpeechFailed();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Volume keys adjust the media stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}
}
