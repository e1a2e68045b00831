/*
 * Lets chat-screen tests open the real ActionActivity, type or speak into it, and wait for replies
 * served by the test server. openChat checks that the screen asked for NetService and starts the
 * service once per test. ask records the server's request count before typing, so awaitReply can
 * tell a fresh request from earlier ones.
 */
package com.quanenia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.iflytek.ui.RecognizerDialog;
import com.quanenia.activity.ActionActivity;
import com.quanenia.model.ListItem;
import com.quanenia.service.NetService;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The chat screen as a user drives it, with NetService handed on as the phone would. */
public abstract class ChatCase extends AppTestBase {
	protected ActivityController<ActionActivity> controller;
	protected ActionActivity chat;

	protected ActionActivity openChat() {
		controller = Robolectric.buildActivity(ActionActivity.class).setup();
		chat = controller.get();
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(NetService.class.getName(), service.getComponent().getClassName());
		// When NetService is already running, a later openChat only consumes the start intent.
		if (netService == null) {
			startNetService();
		}
		// Idling lets the screen's posted start-up work run before the test acts.
		shadowOf(Looper.getMainLooper()).idle();
		return chat;
	}

	protected ListView list() {
		return chat.findViewById(R.id.messageList);
	}

	protected List<ListItem> rows() {
		List<ListItem> rows = new ArrayList<>();
		for (int i = 0; i < list().getAdapter().getCount(); i++) {
			rows.add((ListItem) list().getAdapter().getItem(i));
		}
		return rows;
	}

	protected ListItem last() {
		List<ListItem> rows = rows();
		// Throws IndexOutOfBoundsException when the list is empty.
		return rows.get(rows.size() - 1);
	}

	protected void type(String words) {
		if (chat.findViewById(R.id.root_writer_view).getVisibility() != View.VISIBLE) {
			chat.findViewById(R.id.btn_input_writer).performClick();
		}
		((EditText) chat.findViewById(R.id.root_writer_text)).setText(words);
		chat.findViewById(R.id.root_writer_send).performClick();
	}

	protected RecognizerDialog micDialog() {
		chat.findViewById(R.id.root_speaker).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return (RecognizerDialog) ShadowDialog.getLatestDialog();
	}

	/** Types the words and waits for the reply row that follows their question row. */
	protected ListItem ask(String words) {
		int before = requests();
		type(words);
		return awaitReply(words, before);
	}

	protected ListItem awaitReply(String words, int requestsBefore) {
		waitFor("a reply to " + words, () -> {
			List<ListItem> rows = rows();
			// The checks run in order, and the size check keeps last() and rows.size() - 2 in
			// range. For ask("hi"), the rows must end with a row keyed "hi" followed by a row
			// whose view type is not 0, after a new request.
			return requests() > requestsBefore && rows.size() > 1 && last().getViewType() != 0
					&& words.equals(rows.get(rows.size() - 2).getKey());
		});
		return last();
	}

	protected int requests() {
		return server.requests().size();
	}

	protected boolean asked(String part) {
		return server.requests().stream().anyMatch(r -> r.contains(part));
	}

	/** The row's view as the chat list builds it, laid out at the list's width. */
	protected View rowView(int index) {
		View v = list().getAdapter().getView(index, null, list());
		// An exact 480-pixel width with free height gives wrapped text its real height.
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
		v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
		return v;
	}
}
