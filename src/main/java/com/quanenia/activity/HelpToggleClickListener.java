/*
 * Expands or collapses one help entry. A tap hides the text view if it is shown and points the
 * indicator down; otherwise it shows the text and points the indicator up.
 */
package com.quanenia.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanenia.R;

final class HelpToggleClickListener implements View.OnClickListener {
    final HelpActivity activity;
    private final TextView textView;
    private final ImageView indicator;

    HelpToggleClickListener(HelpActivity activity, TextView textView, ImageView indicator) {
        this.activity = activity;
        this.textView = textView;
        this.indicator = indicator;
    }

    @Override
    public final void onClick(View view) {
        // isShown() also checks ancestors, so text inside a hidden parent counts as not shown and
        // is made visible.
        if (this.textView.isShown()) {
            this.textView.setVisibility(View.GONE);
            this.indicator.setBackgroundResource(R.drawable.somo_view_down);
        } else {
            this.textView.setVisibility(View.VISIBLE);
            this.indicator.setBackgroundResource(R.drawable.somo_view_up);
        }
    }
}
