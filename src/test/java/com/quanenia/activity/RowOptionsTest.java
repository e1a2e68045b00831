/*
 * Drives the long-press options popup of chat rows: copy to the clipboard, share (refused without
 * mounted external storage), delete (from the adapter and the "message" table), edit and resend of
 * a question row, and clear. ask sends text and waits for the question and answer rows. longPress
 * scrolls to a position and opens its context menu, returning the popup content or null when no
 * popup exists. stored counts stored messages matching a where clause.
 */
package com.quanenia.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.quanenia.AppTestBase;
import com.quanenia.R;
import com.quanenia.chat.MessageAdapter;
import com.quanenia.common.AppInfo;
import com.quanenia.data.DatabaseHelper;
import com.quanenia.model.ListItem;
import com.quanenia.ui.SpeechQuestionView;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class RowOptionsTest extends AppTestBase {
	ActionActivity chat;

	void ask(String q) {
		int n = chat.chatAdapter.getCount();
		chat.findViewById(R.id.btn_input_writer).performClick();
		((EditText) chat.findViewById(R.id.root_writer_text)).setText(q);
		chat.findViewById(R.id.root_writer_send).performClick();
		// Two more rows: the question and its answer.
		waitFor("answer to " + q, () -> chat.chatAdapter.getCount() >= n + 2);
	}

	View longPress(int pos) {
		ListView list = chat.messageList;
		list.setSelection(pos);
		shadowOf(list).populateItems();
		// Turns the adapter position into a child index by subtracting the first visible position.
		View row = list.getChildAt(pos - list.getFirstVisiblePosition());
		assertTrue(row.showContextMenu());
		return chat.optionsPopup == null ? null : chat.optionsPopup.getContentView();
	}

	ListItem row(int i) {
		return (ListItem) chat.chatAdapter.getItem(i);
	}

	int stored(String where, String... args) {
		SQLiteDatabase db = new DatabaseHelper(app).getReadableDatabase();
		// Try-with-resources closes the cursor; the count is read before that.
		try (Cursor c = db.query("message", null, where, args, null, null, null)) {
			return c.getCount();
		}
	}

	@Test
	public void rowOptionsCopyDeleteEditResendClear() {
		startNetService();
		chat = Robolectric.buildActivity(ActionActivity.class).setup().get();
		ask("新闻");
		ask("你好");
		int n = chat.chatAdapter.getCount();
		assertEquals("你好", row(n - 2).getKey());
		assertEquals(10, row(n - 3).getViewType());
		// Row n - 3 is the news answer's last row, of view type 10. Long-pressing it creates no
		// popup, which is why the result is null.
		assertNull(longPress(n - 3));

		View options = longPress(n - 1);
		assertEquals(View.VISIBLE, options.findViewById(R.id.options_delete).getVisibility());
		options.findViewById(R.id.options_copy).performClick();
		ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(row(n - 1).getKey(), cm.getPrimaryClip().getItemAt(0).getText().toString());
		assertFalse(chat.optionsPopup.isShowing());

		longPress(n - 1).findViewById(R.id.options_share).performClick();
		assertEquals(app.getString(R.string.no_sdcard_share), ShadowToast.getTextOfLatestToast());
		// With storage mounted, sharing writes a non-empty file and starts a chooser wrapping an
		// ACTION_SEND intent.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		longPress(n - 1).findViewById(R.id.options_share).performClick();
		Intent share = nextActivity(chat).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);

		long id = row(0).getRowId();
		assertEquals(1, stored("_id=?", String.valueOf(id)));
		// Deleting row 0 removes it from the adapter and deletes its database row by _id.
		longPress(0).findViewById(R.id.options_delete).performClick();
		assertEquals(n - 1, chat.chatAdapter.getCount());
		assertEquals(0, stored("_id=?", String.valueOf(id)));
		// m is the row count after the delete; the question "你好" is now at m - 2.
		int m = n - 1;

		options = longPress(m - 2);
		// A question row offers no delete option.
		assertEquals(View.GONE, options.findViewById(R.id.options_delete).getVisibility());
		options.findViewById(R.id.options_edit).performClick();
		SpeechQuestionView edit = (SpeechQuestionView) chat.messageList.getChildAt(m - 2 - chat.messageList.getFirstVisiblePosition());
		EditText box = edit.findViewById(R.id.question_edit);
		assertEquals("你好", box.getText().toString());
		// Confirm becomes clickable only once the text differs from the original question.
		assertFalse(edit.findViewById(R.id.question_edit_confirm).isClickable());
		box.setText("好");
		assertTrue(edit.findViewById(R.id.question_edit_confirm).isClickable());
		box.setText(" ");
		edit.findViewById(R.id.question_edit_confirm).performClick();
		box.setText("讲个笑话");
		edit.findViewById(R.id.question_edit_confirm).performClick();
		waitFor("resent question", () -> server.requests().stream().anyMatch(r -> r.contains("input=讲个笑话")));
		// The count returns to m with the edited question at m - 2, so the resend replaces the old
		// pair instead of appending one.
		waitFor("new answer", () -> chat.chatAdapter.getCount() == m && row(m - 2).getKey().equals("讲个笑话"));

		longPress(0).findViewById(R.id.options_clear).performClick();
		assertEquals(0, chat.chatAdapter.getCount());
		// Clear empties the adapter and every stored message of the current user.
		assertEquals(0, stored("user_id=?", AppInfo.getCurrentUserId()));
	}
}
