/*
 * Tests the update check that runs when the chat opens on a first start. With a newer server
 * version, dialogs follow in order: a new-version notice, a network warning, then a progress
 * dialog. Its bar ends at 100 and an install intent for the downloaded package starts. With the
 * same version, no dialog appears.
 */
package com.quanenia.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ProgressBar;

import com.quanenia.AroundBase;
import com.quanenia.QuaneniaApplication;
import com.quanenia.R;
import com.quanenia.download.DownloadManager;

import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class UpdateTest extends AroundBase {
	@Before
	public void firstStart() throws Exception {
		freshDownloads();
		// Reset so that opening the chat takes the first-start path with its version check.
		QuaneniaApplication.started = false;
	}

	@Test
	public void newerVersionDownloadsWithProgressAndInstalls() throws Exception {
		server.setVersion(2, "2.0");
		// a slow link: the download waits until the progress dialog is up
		CountDownLatch link = new CountDownLatch(1);
		// Five tasks blocked on the latch are queued on the download executor, so the bar can be
		// read at 0 while the progress dialog is up.
		for (int i = 0; i < 5; i++) {
			DownloadManager.getInstance().getExecutor().execute(() -> {
				try {
					link.await();
				} catch (InterruptedException e) {
				}
			});
		}
		openChat();
		// One-element arrays let the lambdas hand out the dialog, since locals they capture must
		// be effectively final.
		AlertDialog[] d = new AlertDialog[1];
		waitFor("update dialog", () -> (d[0] = ShadowAlertDialog.getLatestAlertDialog()) != null);
		assertTrue(shadowOf(d[0]).getMessage().toString().contains("发现新版本：2.0"));
		d[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("network warning", () -> ShadowAlertDialog.getLatestAlertDialog() != d[0]);
		AlertDialog warn = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.current_net_state), shadowOf(warn).getMessage().toString());
		warn.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Dialog[] p = new Dialog[1];
		// The progress dialog is the latest dialog that is not the warning and is showing.
		waitFor("progress dialog", () -> (p[0] = ShadowDialog.getLatestDialog()) != warn && p[0].isShowing());
		ProgressBar bar = p[0].findViewById(R.id.version_progress);
		assertEquals(0, bar.getProgress());
		link.countDown();
		Intent[] install = new Intent[1];
		waitFor("install", () -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// The install intent comes after the bar reaches 100, and the dialog closes afterwards, so
		// that closing is waited for on its own.
		assertEquals(100, bar.getProgress());
		waitFor("progress dialog closed", () -> !p[0].isShowing());
		assertTrue(server.requests().contains("GET /jellyfish/apk/assistant.apk"));
	}

	@Test
	public void sameVersionAsksNothing() throws Exception {
		// initThread is the chat's check thread; the check is over once version.json has been
		// requested and the thread is WAITING.
		Thread check = (Thread) read(openChat(), "initThread");
		waitFor("version check", () -> server.requests().contains("GET /jellyfish/apk/version.json")
				&& check.getState() == Thread.State.WAITING);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
