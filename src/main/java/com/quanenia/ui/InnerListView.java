package com.quanenia.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** Listview embedded in a scrollview */
public class InnerListView extends ListView {
	public InnerListView(Context context) {
		super(context);
	}

	public InnerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InnerListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {		
		// measure with an effectively unlimited height so every item is laid out
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// The shift keeps the size inside the bits MeasureSpec reserves for size, since the top
		// two bits hold the mode.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);		
	}
}
