package com.quanenia;

import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.quanenia.activity.ActionActivity;
import com.quanenia.chat.MessageAdapter;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The chat screen as the user reaches it, with a typed question that goes out through NetService. */
public abstract class AroundBase extends AppTestBase {
	protected ActivityController<ActionActivity> chat;

	protected ActionActivity openChat() {
		startNetService();
		chat = Robolectric.buildActivity(ActionActivity.class).setup();
		return chat.get();
	}

	/** Types the question into the chat box, sends it and waits for the reply row (or other outcome). */
	protected void ask(String question, java.util.function.BooleanSupplier done) {
		ActionActivity a = chat.get();
		if (a.findViewById(R.id.root_writer_view).getVisibility() != android.view.View.VISIBLE) {
			a.findViewById(R.id.btn_input_speaker).performClick();
		}
		((EditText) a.findViewById(R.id.root_writer_text)).setText(question);
		a.findViewById(R.id.root_writer_send).performClick();
		waitFor("reply to " + question, done);
	}
}
