/*
 * Click listener that makes its LoadMoreListView start loading each time the clicked view is
 * tapped.
 */
package com.quanenia.ui;

import android.view.View;

final class LoadMoreClickListener implements View.OnClickListener {

	final LoadMoreListView listView;

	LoadMoreClickListener(LoadMoreListView v) {
		this.listView = v;
	}

	@Override
	public final void onClick(View v) {
		this.listView.startLoading();
	}
}
