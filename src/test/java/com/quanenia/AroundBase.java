package com.quanenia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;

import com.quanenia.activity.ActionActivity;
import com.quanenia.download.DownloadManager;
import com.quanenia.helper.LocalDatabase;
import com.quanenia.ui.PreferencesView;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The chat screen as the user reaches it, with typed questions that go out through NetService. */
public abstract class AroundBase extends AppTestBase {
	protected ActivityController<ActionActivity> chat;

	/** A phone with its SD card in and a download manager of this test's own. */
	protected void freshDownloads() throws Exception {
		// Downloads need the external storage state to read as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Both statics are reset so no download state carries over from an earlier test.
		field(DownloadManager.class, "database").set(null, new LocalDatabase(app));
		field(DownloadManager.class, "instance").set(null, null);
	}

	/** Long-presses a list row and picks the context menu entry with this title. */
	protected void contextMenu(ListView list, int row, String entry) {
		list.getChildAt(row).performLongClick();
		// The context menu dialog appears only after the looper runs.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		Adapter items = shadowOf(menu).getAdapter();
		for (int i = 0; i < items.getCount(); i++) {
			// Entries are matched by their toString text. No match throws.
			if (entry.equals(items.getItem(i).toString())) {
				shadowOf(menu).clickOnItem(i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no menu entry " + entry);
	}

	protected ActionActivity openChat() {
		// NetService is created before the chat screen is set up.
		startNetService();
		chat = Robolectric.buildActivity(ActionActivity.class).setup();
		return chat.get();
	}

	/** The screen that a row of the chat's settings panel opens, reached as a user reaches it. */
	protected <T extends Activity> T fromSettings(int row, Class<T> screen) {
		Intent open = tap(openPanel(openChat(), R.id.top_list, PreferencesView.class), row);
		assertEquals(screen.getName(), open.getComponent().getClassName());
		return Robolectric.buildActivity(screen, open).setup().get();
	}

	/** Types the question into the chat box, sends it and waits until done. */
	protected void ask(String question, BooleanSupplier done) {
		ActionActivity a = chat.get();
		// The mode button is pressed only when the writer view is hidden.
		if (a.findViewById(R.id.root_writer_view).getVisibility() != View.VISIBLE) {
			a.findViewById(R.id.btn_input_speaker).performClick();
		}
		((EditText) a.findViewById(R.id.root_writer_text)).setText(question);
		a.findViewById(R.id.root_writer_send).performClick();
		waitFor("reply to " + question, done);
	}

	/** Asks and returns the shown view of the reply's row. */
	protected View askForRow(String question) {
		ListView list = chat.get().findViewById(R.id.messageList);
		int rows = list.getAdapter().getCount();
		// More than rows + 1 means both the question row and the reply row have been added.
		ask(question, () -> list.getAdapter().getCount() > rows + 1);
		shadowOf(Looper.getMainLooper()).idle();
		// getChildAt takes an index among visible children, so the last position is offset by the
		// first visible one.
		return list.getChildAt(list.getLastVisiblePosition() - list.getFirstVisiblePosition());
	}
}
