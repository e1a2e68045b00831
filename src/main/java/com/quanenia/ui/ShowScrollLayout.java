/*
 * Lays its children side by side as full-size pages and pages between them with horizontal drags.
 * currentPage is the shared state: layout, dragging and snapping all scroll to currentPage times
 * the width. On release, snapToPage settles on a page, clamps it and reports it.
 */
package com.quanenia.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * 引导页：子页面横向排列，左右滑动翻页，并把当前页报告给 ProgressCallback
 */
public class ShowScrollLayout extends ViewGroup {
	private ProgressCallback callback;
	private int currentPage;
	private float downX;

	public ShowScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCallback(ProgressCallback callback) {
		this.callback = callback;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			// Each child gets the parent's own measure specs, so every page is as large as the
			// layout.
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Page i spans i*width to (i+1)*width; with a width of 480, page 2 covers 960 to 1440.
			child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
		}
		// Scrolling here keeps the current page in view after any re-layout.
		scrollTo(currentPage * width, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
		}
		// A drag is taken from the children only after it moves more than 10 pixels, so taps still
		// reach them.
		return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > 10;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			scrollTo((int) (currentPage * getWidth() + downX - ev.getX()), 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 滑动超过四分之一屏宽即翻到相邻一页
			float dx = ev.getX() - downX;
			int page = currentPage;
			// With a width of 480, the threshold is 120: a drag of -150 moves to the next page,
			// and one of +100 stays.
			if (dx < -getWidth() / 4) {
				page++;
			} else if (dx > getWidth() / 4) {
				page--;
			}
			snapToPage(page);
			break;
		}
		return true;
	}

	private void snapToPage(int page) {
		// The page is clamped to the existing pages, and the callback fires even when the page has
		// not changed.
		currentPage = Math.max(0, Math.min(page, getChildCount() - 1));
		scrollTo(currentPage * getWidth(), 0);
		if (callback != null) {
			callback.onProgress(currentPage);
		}
	}
}
