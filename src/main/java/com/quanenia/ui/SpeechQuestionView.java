/*
 * In-place editor for one chat message row. startEdit hides the message text, shows the edit
 * layout preloaded with that text and marks the adapter's item as editing. submitText strips
 * punctuation and posts the question to the handler. hideEditor reverses the view swap and drops
 * the references. onFinishInflate must have run before startEdit, and startEdit before submitText
 * or hideEditor, which use the adapter, handler and item it stores.
 */
package com.quanenia.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanenia.R;
import com.quanenia.chat.MessageAdapter;
import com.quanenia.helper.PalmUtils;
import com.quanenia.model.ListItem;

/** Direct speech query */
public class SpeechQuestionView extends RelativeLayout {
	TextView messageView;
	EditText editView;
	ImageButton confirmButton;

	private Handler handler;
	private Context context;
	private InputMethodManager inputMethodManager;

	private ImageButton cancelButton;
	private ListItem currentItem;
	String originalText;

	private RelativeLayout layout;

	MessageAdapter adapter;
	int position;

	public SpeechQuestionView(Context context) {
		super(context);
		this.context = context;
	}

	public SpeechQuestionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	/** Hide the editor and show the message text again */
	protected final void hideEditor() {
		// Needs a prior startEdit because it clears the editing flag through currentItem;
		// afterwards adapter, handler and currentItem stay null until the next startEdit.
		layout.setVisibility(GONE);
		messageView.setVisibility(VISIBLE);
		inputMethodManager.hideSoftInputFromWindow(editView.getWindowToken(), 0);
		currentItem.setEditing(false);
		editView.clearFocus();
		adapter = null;
		handler = null;
		currentItem = null;
	}
	
	/** Edit a text */
	public final void startEdit(MessageAdapter messageAdapter, int pos, Handler handler) {
		adapter = messageAdapter;
		position = pos;
		this.handler = handler;
		// The item's editing flag marks it as under edit until hideEditor clears it.
		currentItem = (ListItem) adapter.getItem(position);
		currentItem.setEditing(true);
		messageView.setVisibility(GONE);
		layout.setVisibility(VISIBLE);
		// The edit starts from the text shown in the row, not from the item.
		originalText = messageView.getText().toString();

		editView.setText(originalText);
		editView.requestFocus();
		editView.setFocusable(true);
		// For "hello" the cursor goes to index 5, after the last character.
		editView.setSelection(originalText.length()); // move cursor to end
	}

	/** Send question */
	public final void submitText(String input) {
		String question = PalmUtils.stripPunctuation(input);
		// Input that is empty or only whitespace once punctuation is stripped sends nothing.
		if (question == null || question.trim().length() == 0) {
			return;
		}
		int count = adapter.getCount();
		// When the edited row is second to last, the last row is removed before resending: with 6
		// items and position 4, item 5 goes.
		if (position == count - 2) {
			adapter.removeAt(count - 1);
		}
		Message message = handler.obtainMessage();
		// The handler given to startEdit receives code 4 with the stripped question as obj; this
		// method does not close the editor.
		message.what = 4;
		message.obj = question;
		handler.sendMessage(message);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		layout = (RelativeLayout) findViewById(R.id.layout);
		messageView = (TextView) findViewById(R.id.messagedetail_row_text);
		editView = (EditText) findViewById(R.id.question_edit);
		cancelButton = (ImageButton) findViewById(R.id.question_edit_cancel);
		confirmButton = (ImageButton) findViewById(R.id.question_edit_confirm);
		inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

		// add watcher for listen edit
		editView.addTextChangedListener(new SpeechQuestionTextWatcher(this));
		confirmButton.setOnClickListener(new SpeechQuestionSendListener(this));
		cancelButton.setOnClickListener(new SpeechQuestionClearListener(this));
	}
}
