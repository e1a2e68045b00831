/*
 * Guide screen that LogoAnimationListener opens on the first launch of a new version. It hosts a
 * paged scroll layout, records the page the layout reports through its progress callback, and
 * leads to the main screen via the start button.
 */
package com.quanenia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.quanenia.R;
import com.quanenia.ui.ProgressCallback;
import com.quanenia.ui.ShowScrollLayout;

public class ShowActivity extends Activity implements ProgressCallback {
    
    private ShowScrollLayout   scrollLayout;
    private TextView startButton;
    private int pageCount;
    private int currentPage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.showview);
        scrollLayout = (ShowScrollLayout) findViewById(R.id.ScrollLayout);
        startButton = (TextView) findViewById(R.id.startBtn);
        startButton.setOnClickListener(new ShowStartClickListener(this));
        
        // Each child of the scroll layout counts as one page, so valid page indices run from 0 to
        // pageCount - 1.
        pageCount = scrollLayout.getChildCount();
        currentPage = 0;
        
        // 设置Callback监听
        scrollLayout.setCallback(this);
    }

    @Override
    public final void onProgress(final int page) {
        // 页码有效且与当前页不同时记录为当前页
        if (page >= 0 && page <= this.pageCount - 1 && currentPage != page) {
            currentPage = page;
        }
    }
}
