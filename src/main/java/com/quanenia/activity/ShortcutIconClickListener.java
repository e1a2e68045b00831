package com.quanenia.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Click handler for a shortcut item.
 */
final class ShortcutIconClickListener implements View.OnClickListener {
    /**
     * Holds the views of one shortcut item so a click on its icon refreshes that item.
     */
    final AddShortcutActivity activity;
    private final ImageView iconView;
    private final RelativeLayout layout;
    private final ImageView imageView;
    private final TextView textView;
    private final String name;

    ShortcutIconClickListener(AddShortcutActivity activity, ImageView iconView, RelativeLayout layout, ImageView imageView, TextView textView, String name) {
        this.activity = activity;
        this.iconView = iconView;
        this.layout = layout;
        this.imageView = imageView;
        this.textView = textView;
        this.name = name;
    }

    @Override
    public final void onClick(View view) {
        // Same call as the label listener, so icon and label clicks act the same.
        AddShortcutActivity.toggleItem(this.activity, this.iconView, this.layout, this.imageView, this.textView, this.name);
    }
}
