/*
 * Tests spoken input through both recognizers the mic button can use. With the default engine the
 * iflytek dialog supplies the words; with pre_engine_recognize set to google the chat starts the
 * system RECOGNIZE_SPEECH activity for a result and takes the first candidate. Each test also
 * checks that the mic is disabled while listening and enabled again afterwards, including when the
 * recognizer is missing and a download dialog is shown instead.
 */
package com.quanenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.quanenia.data.AppSettings;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class SpokenChatTest extends ChatCase {

	@Test
	public void iflytekDialogTakesTheWords() {
		openChat();
		View mic = chat.findViewById(R.id.root_speaker);
		// The request count is taken first so awaitReply waits for a request made after this
		// point.
		int before = requests();
		micDialog().say("北京天气");
		assertEquals(14, awaitReply("北京天气", before).getViewType());
		assertTrue(asked("input=北京天气"));
		assertTrue(mic.isEnabled());
	}

	@Test
	public void systemRecognizerResultBecomesTheQuestion() {
		AppSettings.putString("pre_engine_recognize", "google");
		openChat();
		View mic = chat.findViewById(R.id.root_speaker);
		mic.performClick();
		// The mic stays disabled while the system recognizer is open, and a cancelled result
		// re-enables it.
		assertFalse(mic.isEnabled());
		Intent asked = shadowOf(chat).getNextStartedActivityForResult().intent;
		assertEquals("android.speech.action.RECOGNIZE_SPEECH", asked.getAction());
		shadowOf(chat).receiveResult(asked, Activity.RESULT_CANCELED, null);
		assertTrue(mic.isEnabled());

		mic.performClick();
		asked = shadowOf(chat).getNextStartedActivityForResult().intent;
		// The first candidate is used with its spaces removed, so "你 好 吗" becomes the question
		// "你好吗" and the second candidate is ignored.
		Intent heard = new Intent().putStringArrayListExtra("android.speech.extra.RESULTS",
				new ArrayList<>(Arrays.asList("你 好 吗", "泥好吗")));
		int before = requests();
		shadowOf(chat).receiveResult(asked, Activity.RESULT_OK, heard);
		assertEquals(1, awaitReply("你好吗", before).getViewType());
		assertTrue(mic.isEnabled());
	}

	@Test
	public void missingSystemRecognizerOffersTheDownload() {
		AppSettings.putString("pre_engine_recognize", "google");
		// With activity checks on, the recognize intent resolves to nothing, so the chat shows the
		// install dialog and starts no activity.
		shadowOf(app).checkActivities(true);
		openChat();
		View mic = chat.findViewById(R.id.root_speaker);
		mic.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(chat.getString(R.string.engine_recognize_install), shadowOf(dialog).getMessage());
		assertNull(shadowOf(chat).getNextStartedActivityForResult());
		// Checks are switched off so the market intent from the positive button can start.
		shadowOf(app).checkActivities(false);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(10);
		Intent market = shadowOf(chat).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals(Uri.parse(chat.getString(R.string.engine_download_recognize)), market.getData());
		assertTrue(mic.isEnabled());
		shadowOf(app).checkActivities(true);
		mic.performClick();
		// The negative button closes the dialog without starting anything, and the mic still comes
		// back.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idleFor(10);
		assertTrue(mic.isEnabled());
	}
}
