/*
 * Lets the user pull a footer up past the end of the list to ask for more items. During a drag at
 * the bottom, onTouchEvent grows the footer's bottom margin. On release past 50 pixels it calls
 * startLoading, which fires the load callback, and a Scroller then animates the margin back to 0
 * through computeScroll. The list registers itself as its own scroll listener to track the item
 * count and forwards each event to the listener given to setOnScrollListener. The footer is added
 * on the first setAdapter call, and callers end a load with finishLoading.
 */
package com.quanenia.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {
	private boolean footerAdded = false;
	private boolean loading;
	private boolean loadMoreEnabled;
	/**
	 * -1 means no touch position is held; any other value is the raw Y of the previous event in
	 * the current gesture.
	 */
	private float lastTouchY = -1;
	/**
	 * Item count from the last onScroll, footer included, so position totalItemCount - 1 is the
	 * footer row; onTouchEvent uses it to tell when the footer is on screen.
	 */
	private int totalItemCount;
	private int overscrollFlag; // 1 = scrolling the footer back

	private LoadMoreListViewFooter footer;
	private ActionCallback loadMoreListener;
	private Scroller scroller;

	/**
	 * Receives the forwarded events while the list itself stays registered with super.
	 */
	private OnScrollListener scrollListener;

	public LoadMoreListView(Context context) {
		super(context);
		initView(context);
	}

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * start loading
	 */
	final void startLoading() {
		loading = true;
		footer.setState(LoadMoreListViewFooter.STATE_LOADING);
		if (loadMoreListener != null) {
			loadMoreListener.onTriggered();
		}
	}

	/**
	 * finish loading
	 */
	public final void finishLoading() {
		if (loading) {
			loading = false;
			footer.setState(LoadMoreListViewFooter.STATE_NORMAL);
		}
	}

	/**
	 * set listener
	 * 
	 * @param callback
	 */
	public final void setOnLoadMoreListener(ActionCallback callback) {
		loadMoreListener = callback;
	}

	/**
	 * enable/disable load
	 * 
	 * @param enabled
	 */
	public final void setLoadMoreEnabled(boolean enabled) {
		loadMoreEnabled = enabled;
		if (!loadMoreEnabled) {
			footer.hideContent();
			footer.setOnClickListener(null);
		} else {
			loading = false;
			footer.showContent();
			footer.setState(LoadMoreListViewFooter.STATE_NORMAL);
			footer.setOnClickListener(new LoadMoreClickListener(this));
		}
	}

	public final void hideFooter() {
		footer.setVisibility(View.GONE);
	}

	private void initView(Context context) {
		scroller = new Scroller(context, new DecelerateInterpolator());
		// receive scroll events here and forward them to the outside listener
		super.setOnScrollListener(this);

		footer = new LoadMoreListViewFooter(context);
	}

	/**
	 * Each frame of the release animation sets the footer margin to the Scroller's current Y and
	 * posts another invalidate until the 400 ms scroll ends.
	 */
	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			if (overscrollFlag == 1) {
				footer.setBottomMargin(scroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.totalItemCount = totalItemCount;
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Seeds the position when a gesture reaches here without an ACTION_DOWN, so the first move
		// gives a delta of 0 instead of one measured from -1.
		if (lastTouchY == -1) {
			lastTouchY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - lastTouchY;
			lastTouchY = ev.getRawY();
			// Drags only while the footer row is visible, and then only when the finger moves up
			// or the footer is already pulled out, so moving down can shrink it again.
			if ((getLastVisiblePosition() == totalItemCount - 1) && (footer.getBottomMargin() > 0 || deltaY < 0)) {
				deltaY = deltaY / 1.8f; // 用于拉出来的拖动效果
				// An upward drag adds to the margin: from margin 0, a 90 pixel upward move gives
				// -90 / 1.8 = -50 and a margin of 50, which still shows the normal hint; only
				// above 50 does READY show. A negative result is ignored by setBottomMargin.
				int newBottomMargin = -(int) deltaY + footer.getBottomMargin();
				if (loadMoreEnabled && !loading) {
					if (newBottomMargin > 50) {
						footer.setState(LoadMoreListViewFooter.STATE_READY);
					} else {
						footer.setState(LoadMoreListViewFooter.STATE_NORMAL);
					}
				}
				footer.setBottomMargin(newBottomMargin);
			}
			break;
		// Up, cancel and every other action end the gesture: load if pulled past 50, then animate
		// the margin from its value back to 0 over 400 ms.
		default:
			lastTouchY = -1;// reset
			if (getLastVisiblePosition() == totalItemCount - 1) {
				if (loadMoreEnabled && !loading && footer.getBottomMargin() > 50) {
					startLoading();
				}
				// invoke load action and overscroll scroll
				int bottomMargin = footer.getBottomMargin();
				if (bottomMargin > 0) {
					overscrollFlag = 1;
					scroller.startScroll(0, bottomMargin, 0, -bottomMargin, 400);
					invalidate();
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * The footer is added only once, before the first adapter is set, and stays for later
	 * adapters.
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(footer);
		}
		super.setAdapter(adapter);
	}

	@Override
	public void setOnScrollListener(OnScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}
}
