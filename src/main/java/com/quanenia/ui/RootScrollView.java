package com.quanenia.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/** Scroll view that leaves touch events to its children */
public class RootScrollView extends ScrollView {
	public RootScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RootScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RootScrollView(Context context) {
		super(context);
	}

	// Never intercept, so child views always receive the touch events
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}
}
