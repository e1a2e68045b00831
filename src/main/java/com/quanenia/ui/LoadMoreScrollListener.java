/*
 * Adds no members to AbsListView.OnScrollListener and only gives that listener its own type.
 */
package com.quanenia.ui;

import android.widget.AbsListView;

public interface LoadMoreScrollListener extends AbsListView.OnScrollListener {
	
}
