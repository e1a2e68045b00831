/*
 * Passes a click on to AddShortcutActivity.toggleItem together with the check mark, text
 * background, icon and value views and the key captured at construction. The views belong to one
 * item, so each item needs its own listener instance.
 */
package com.quanenia.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Click handler for a shortcut item.
 */
final class ShortcutIconClickListener implements View.OnClickListener {
    final AddShortcutActivity activity;
    private final ImageView checkView;
    private final RelativeLayout textBackground;
    private final ImageView iconView;
    private final TextView valueView;
    /**
     * Identifies the shortcut that the toggle applies to.
     */
    private final String key;

    ShortcutIconClickListener(AddShortcutActivity activity, ImageView checkView, RelativeLayout textBackground, ImageView iconView, TextView valueView, String key) {
        this.activity = activity;
        this.checkView = checkView;
        this.textBackground = textBackground;
        this.iconView = iconView;
        this.valueView = valueView;
        this.key = key;
    }

    @Override
    public final void onClick(View view) {
        AddShortcutActivity.toggleItem(this.activity, this.checkView, this.textBackground, this.iconView, this.valueView, this.key);
    }
}
