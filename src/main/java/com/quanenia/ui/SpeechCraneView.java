/*
 * Inflated panel that binds the crane query text and question edit field, and looks up the input
 * method manager. Taps on the query text go to a SpeechCraneClickListener built with this view.
 * The edit field, input manager and context are kept in package-visible fields.
 */
package com.quanenia.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanenia.R;

/** Speech crane view */
public class SpeechCraneView extends LinearLayout {
	private TextView queryView;
	EditText questionEdit;
	InputMethodManager inputMethodManager;
	Context context;

	public SpeechCraneView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public SpeechCraneView(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		queryView = (TextView) findViewById(R.id.crane_query);
		questionEdit = (EditText) findViewById(R.id.crane_question);
		inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

		queryView.setOnClickListener(new SpeechCraneClickListener(this));
	}
}
