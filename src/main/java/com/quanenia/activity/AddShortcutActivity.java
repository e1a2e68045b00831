/*
 * Lets the user choose which shortcuts are enabled, storing the choice in AppSettings under
 * "pre_shortcut" as keys joined by "/". onCreate loads the stored keys into selectedShortcuts and
 * builds checkStates, a key-to-Boolean map over the shortcut_keys array. onResume builds one row
 * per entry and hands each row's views and key to two click listeners. toggleItem takes those same
 * views and key, keeps checkStates and selectedShortcuts in step, and has refreshItem redraw the
 * row. onPause writes the list back, so the choice is saved whenever the activity leaves the
 * foreground.
 */
package com.quanenia.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanenia.QuaneniaApplication;
import com.quanenia.R;
import com.quanenia.data.AppSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddShortcutActivity extends Activity implements View.OnClickListener {

    /**
     * Looks up a drawable by resource name at run time so the icon can follow the shortcut key;
     * getIdentifier returns 0 when no drawable has that name.
     */
    private int getDrawableId(String name) {
        return getApplicationContext().getResources().getIdentifier(name, "drawable", getApplicationContext().getPackageName());
    }

    /**
     * Draws a row as pressed or unpressed from checkStates. The icon name is built from the key,
     * e.g. key "mail" gives add_shortcut_mail_press when checked and add_shortcut_mail_unpress
     * when not. The key must be present in checkStates, because a missing entry would make the
     * cast-and-unbox throw.
     */
    final void refreshItem(ImageView checkView, RelativeLayout textBackground, ImageView iconView, TextView valueView, String key) {
        if (((Boolean) checkStates.get(key)).booleanValue()) {
            checkView.setBackgroundResource(R.drawable.add_shortcut_check_press);
            textBackground.setBackgroundResource(R.drawable.btn_square_press);
            iconView.setBackgroundResource(getDrawableId("add_shortcut_" + key + "_press"));
            valueView.setTextColor(Color.WHITE);
        } else {
            checkView.setBackgroundResource(R.drawable.add_shortcut_check_unpress);
            textBackground.setBackgroundResource(R.drawable.btn_square_unpress);
            iconView.setBackgroundResource(getDrawableId("add_shortcut_" + key + "_unpress"));
            valueView.setTextColor(Color.parseColor("#7f7f7f"));
        }
    }

    // Flips the selection state of a shortcut and redraws its row.
    static void toggleItem(AddShortcutActivity activity, ImageView checkView, RelativeLayout textBackground, ImageView iconView, TextView valueView, String key) {
        // The old state is read first because the list update depends on it: a checked key is
        // removed from selectedShortcuts and an unchecked one is appended, so new choices go to
        // the end of the saved order.
        boolean checked = ((Boolean) activity.checkStates.get(key)).booleanValue();
        activity.checkStates.put(key, Boolean.valueOf(!checked));
        if (checked)
            activity.selectedShortcuts.remove(key);
        else
            activity.selectedShortcuts.add(key);
        activity.refreshItem(checkView, textBackground, iconView, valueView, key);
    }

    public void onClick(View view) {
        // Only the close control finishes the activity; any other view that sends clicks here is
        // ignored.
        if (view.getId() == R.id.add_shortcut_close)
            finish();
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // FEATURE_NO_TITLE has to be requested before setContentView or the call throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.add_shortcut);
        QuaneniaApplication.addActivity(this);
        // Keys and values are parallel arrays, so index j of each names the same shortcut;
        // onResume relies on this.
        shortcutKeys = getResources().getStringArray(R.array.shortcut_keys);
        shortcutValues = getResources().getStringArray(R.array.shortcut_values);
        selectedShortcuts = new ArrayList();
        String stored = AppSettings.getString("pre_shortcut");
        // A null or blank setting leaves selectedShortcuts empty. Otherwise "a/b" yields [a, b]
        // and "a" yields [a].
        if (stored != null && stored.trim().length() != 0) {
            String keys[];
            if (stored.contains("/"))
                keys = stored.split("/");
            else
                keys = (new String[] {
                    stored
                });
            int i = keys.length;
            for (int j = 0; j < i; j++) {
                selectedShortcuts.add(keys[j]);
            }

        }
        // checkStates covers only the keys in shortcut_keys. A stored key missing from that array
        // stays in selectedShortcuts and is still saved in onPause, but no row shows it.
        checkStates = new HashMap();
        int k = shortcutKeys.length;
        for (int l = 0; l < k; l++) {
            String key = shortcutKeys[l];
            checkStates.put(key, Boolean.valueOf(selectedShortcuts.contains(key)));
        }

    }

    protected void onDestroy() {
        super.onDestroy();
        shortcutKeys = null;
        shortcutValues = null;
        selectedShortcuts.retainAll(selectedShortcuts);
        selectedShortcuts = null;
        checkStates.clear();
        checkStates = null;
        container = null;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity directly and consumes the key; onPause still runs afterwards
        // and saves the selection.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    protected void onPause() {
        super.onPause();
        // Joins selectedShortcuts with "/" and no trailing separator, e.g. [a, b, c] gives
        // "a/b/c". An empty list stores "", which onCreate reads back as no selection.
        StringBuilder joined = new StringBuilder();
        int i = selectedShortcuts.size();
        if (i > 0) {
            for (int j = 0; j < i; j++) {
                joined.append((String) selectedShortcuts.get(j));
                if (j != i - 1)
                    joined.append("/");
            }

        }
        AppSettings.putString("pre_shortcut", joined.toString());
    }

    protected void onResume() {
        super.onResume();
        container = (LinearLayout) findViewById(R.id.add_container);
        // Rows are rebuilt on every resume, so the container is emptied first to avoid duplicate
        // rows.
        container.removeAllViews();
        // The loop bound comes from shortcutValues while the body indexes shortcutKeys, so both
        // arrays must have the same length.
        int i = shortcutValues.length;
        for (int j = 0; j < i; j++) {
            String key = shortcutKeys[j];
            LinearLayout item = (LinearLayout) View.inflate(getApplicationContext(), R.layout.add_shortcut_item, null);
            ImageView checkView = (ImageView) item.findViewById(R.id.add_check);
            RelativeLayout textBackground = (RelativeLayout) item.findViewById(R.id.add_text_bg);
            ImageView iconView = (ImageView) item.findViewById(R.id.add_text_image);
            TextView valueView = (TextView) item.findViewById(R.id.add_text_value);
            ((TextView) item.findViewById(R.id.add_text_key)).setText(key);
            valueView.setText(shortcutValues[j]);
            checkView.setOnClickListener(new ShortcutIconClickListener(this, checkView, textBackground, iconView, valueView, key));
            textBackground.setOnClickListener(new ShortcutLabelClickListener(this, checkView, textBackground, iconView, valueView, key));
            // Draws the initial state right away so each row matches checkStates before any click.
            refreshItem(checkView, textBackground, iconView, valueView, key);
            container.addView(item);
        }

    }

    private LinearLayout container;
    Map checkStates;
    private String shortcutKeys[];
    private String shortcutValues[];
    List selectedShortcuts;
}
