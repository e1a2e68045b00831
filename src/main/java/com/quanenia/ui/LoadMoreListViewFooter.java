/*
 * Footer row for the pull-to-load list. It inflates a layout and keeps three of its children: the
 * content view, a progress bar and a hint text. The content view's bottom margin holds the current
 * pull distance, which the list reads and writes while dragging and animating. setState switches
 * between the hint text and the progress bar, and hideContent and showContent collapse and restore
 * the content's height.
 */
package com.quanenia.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanenia.R;

public class LoadMoreListViewFooter extends LinearLayout {
	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_LOADING = 2;

	private Context context;
	private View contentView, progressBar;
	private TextView hintView;

	public LoadMoreListViewFooter(Context context) {
		super(context);
		initView(context);
	}

	public LoadMoreListViewFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * init views
	 * 
	 * @param context
	 */
	private void initView(Context context) {
		this.context = context;
		LinearLayout moreView = (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.load_more_listview_footer, null);
		this.addView(moreView);
		moreView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		contentView = moreView.findViewById(R.id.listview_footer_content);
		progressBar = moreView.findViewById(R.id.listview_footer_progressbar);
		hintView = (TextView) moreView.findViewById(R.id.listview_footer_hint_textview);
	}

	/**
	 * get bottom margin
	 * 
	 * @return
	 */
	public final int getBottomMargin() {
		// Reads the margin of the inner content view, not of this layout; the cast requires its
		// params to be LinearLayout.LayoutParams or it throws ClassCastException.
		LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
		return lp.bottomMargin;
	}

	/**
	 * Set State
	 * 
	 * @param state
	 */
	public final void setState(int state) {
		hintView.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.INVISIBLE);
		hintView.setVisibility(View.INVISIBLE);
		// Any state other than READY or LOADING, unknown values included, shows the normal hint;
		// LOADING shows only the progress bar.
		if (state == STATE_READY) {
			hintView.setVisibility(View.VISIBLE);
			hintView.setText(R.string.listview_footer_hint_ready);
		} else if (state == STATE_LOADING) {
			progressBar.setVisibility(View.VISIBLE);
		} else {
			hintView.setVisibility(View.VISIBLE);
			hintView.setText(R.string.look_more);
		}
	}

	/**
	 * hide content
	 */
	public final void hideContent() {
		LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
		// Height 0 collapses the content while the footer row stays in the list; showContent puts
		// back wrap-content height.
		lp.height = 0;
		contentView.setLayoutParams(lp);
	}

	/**
	 * set bottom margin
	 * 
	 * @param bottomMargin
	 */
	public final void setBottomMargin(int bottomMargin) {
		// A negative value leaves the previous margin in place, so this method never sets a margin
		// below 0.
		if (bottomMargin < 0) {
			return;
		}
		LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
		lp.bottomMargin = bottomMargin;
		contentView.setLayoutParams(lp);
	}

	/**
	 * show content
	 */
	public final void showContent() {
		LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
		lp.height = LayoutParams.WRAP_CONTENT;
		contentView.setLayoutParams(lp);
	}
}
