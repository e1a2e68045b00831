/*
 * Exercises TeachActivity, which sends a question/answer pair to the chat URL, then checks that
 * the chat answers the taught question. Empty fields are refused without any request. A wrong
 * path, an unreachable port and the server each give their own toast. A network failure keeps the
 * pair in the fields, while success clears them.
 */
package com.quanenia.activity;

import static org.junit.Assert.*;

import android.widget.EditText;

import com.quanenia.AppTestBase;
import com.quanenia.R;
import com.quanenia.common.AppInfo;
import com.quanenia.model.ListItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class TeachTest extends AppTestBase {
	TeachActivity teach;

	void submit(String q, String a) {
		((EditText) teach.findViewById(R.id.question)).setText(q);
		((EditText) teach.findViewById(R.id.answer)).setText(a);
		teach.findViewById(R.id.btn_teach).performClick();
	}

	/** A filled pair goes out off the UI thread: the click returns before its toast is shown. */
	void submitted(String toast) {
		int shown = ShadowToast.shownToastCount();
		submit("你最喜欢什么颜色", "蓝色");
		assertEquals(shown, ShadowToast.shownToastCount());
		waitFor(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void taughtPairReachesTheServerAndIsAnsweredInTheChat() {
		teach = Robolectric.buildActivity(TeachActivity.class).setup().get();
		submit("你最喜欢什么颜色", "");
		submit("", "蓝色");
		// Both empty cases show the same toast, and neither one reaches the server.
		assertEquals("问题或答案不能为空!", ShadowToast.getTextOfLatestToast());
		assertTrue(server.requests().isEmpty());

		// chatUrl ends in ? because the query is appended to it. This path is not the chat
		// endpoint, so the teach reports failure.
		AppInfo.chatUrl = server.base() + "/nowhere?";
		submitted("没有教授成功!");
		// nothing listens on port 1: the network fails and the pair stays in the fields
		AppInfo.chatUrl = "http://127.0.0.1:1/?";
		submitted("网络异常!");
		assertEquals("蓝色", ((EditText) teach.findViewById(R.id.answer)).getText().toString());
		// Points the chat URL back at the test server for the successful send.
		server.pointApp();

		submitted(app.getString(R.string.teache_success));
		// Index 1: the /nowhere call is request 0, and the port-1 attempt never reached the
		// server. The pair travels in input as question||answer.
		assertTrue(server.requests().get(1).endsWith("input=你最喜欢什么颜色||蓝色"));
		assertEquals("", ((EditText) teach.findViewById(R.id.question)).getText().toString());

		startNetService();
		ActionActivity chat = Robolectric.buildActivity(ActionActivity.class).setup().get();
		chat.findViewById(R.id.btn_input_writer).performClick();
		((EditText) chat.findViewById(R.id.root_writer_text)).setText("你最喜欢什么颜色？");
		chat.findViewById(R.id.root_writer_send).performClick();
		waitFor("taught answer", () -> "蓝色".equals(((ListItem) chat.chatAdapter.getItem(chat.chatAdapter.getCount() - 1)).getKey()));
	}
}
