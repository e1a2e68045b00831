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

/**
 * Screen where the user picks shortcuts; the selection is kept as a "/"-joined string under
 * "pre_shortcut" and written back on every pause.
 */
public class AddShortcutActivity extends Activity implements View.OnClickListener {

    /**
     * Looks up a drawable by resource name at runtime, so every shortcut key needs matching
     * "add_shortcut_<key>_press" and "_unpress" drawables, or the id comes back as 0.
     */
    private int getDrawableId(String s) {
        return getApplicationContext().getResources().getIdentifier(s, "drawable", getApplicationContext().getPackageName());
    }

    final void refreshItem(ImageView imageView, RelativeLayout relativelayout, ImageView imageview1, TextView textview, String s) {
        // Unboxing throws NullPointerException if the key was never put into checkStates, so only
        // keys from shortcut_keys may be passed.
        if (((Boolean) checkStates.get(s)).booleanValue()) {
            imageView.setBackgroundResource(R.drawable.add_shortcut_check_press);
            relativelayout.setBackgroundResource(R.drawable.btn_square_press);
            imageview1.setBackgroundResource(getDrawableId((new StringBuilder()).append("add_shortcut_").append(s).append("_press").toString()));
            textview.setTextColor(Color.WHITE);
        } else {
            imageView.setBackgroundResource(R.drawable.add_shortcut_check_unpress);
            relativelayout.setBackgroundResource(R.drawable.btn_square_unpress);
            imageview1.setBackgroundResource(getDrawableId((new StringBuilder()).append("add_shortcut_").append(s).append("_unpress").toString()));
            textview.setTextColor(Color.parseColor("#7f7f7f"));
        }
    }

    // Flips the selection state of a shortcut and redraws its row.
    static void toggleItem(AddShortcutActivity activity, ImageView imageView, RelativeLayout relativelayout, ImageView imageview1, TextView textview, String s) {
        // State is read before it is flipped, so "checked" is the old value: an item that was on
        // gets removed from the list, one that was off gets added.
        boolean checked = ((Boolean) activity.checkStates.get(s)).booleanValue();
        activity.checkStates.put(s, Boolean.valueOf(!checked));
        if (checked)
            activity.selectedShortcuts.remove(s);
        else
            activity.selectedShortcuts.add(s);
        // The row is redrawn after the map changes, so it shows the new state.
        activity.refreshItem(imageView, relativelayout, imageview1, textview, s);
    }

    public void onClick(View view) {
        if (view.getId() == R.id.add_shortcut_close)
            finish();
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // FEATURE_NO_TITLE has to be requested before setContentView or the call throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.add_shortcut);
        QuaneniaApplication.addActivity(this);
        shortcutKeys = getResources().getStringArray(R.array.shortcut_keys);
        shortcutValues = getResources().getStringArray(R.array.shortcut_values);
        selectedShortcuts = new ArrayList();
        String s = AppSettings.getString("pre_shortcut");
        // A null or blank setting leaves the list empty, so every shortcut starts unchecked.
        if (s != null && s.trim().length() != 0) {
            String as[];
            // A value with no "/" is one key. For example "a/b" gives ["a","b"], and "a" gives
            // ["a"].
            if (s.contains("/"))
                as = s.split("/");
            else
                as = (new String[] {
                    s
                });
            String as1[] = as;
            int i = as1.length;
            for (int j = 0; j < i; j++) {
                String s1 = as1[j];
                selectedShortcuts.add(s1);
            }

        }
        checkStates = new HashMap();
        String as2[] = shortcutKeys;
        int k = as2.length;
        for (int l = 0; l < k; l++) {
            String s2 = as2[l];
            // Only keys in shortcut_keys get a state, so stored names that are not among them stay
            // in selectedShortcuts but never show as checked.
            checkStates.put(s2, Boolean.valueOf(selectedShortcuts.contains(s2)));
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

    public boolean onKeyDown(int i, KeyEvent keyevent) {
        if (i == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        } else {
            return super.onKeyDown(i, keyevent);
        }
    }

    protected void onPause() {
        super.onPause();
        StringBuilder stringbuilder = new StringBuilder();
        int i = selectedShortcuts.size();
        // Keys are joined in selection order with "/" between them, so ["a","b"] is stored as
        // "a/b", and an empty list stores "".
        if (i > 0) {
            for (int j = 0; j < i; j++) {
                String s = (String) selectedShortcuts.get(j);
                stringbuilder.append(s);
                if (j != i - 1)
                    stringbuilder.append("/");
            }

        }
        AppSettings.putString("pre_shortcut", stringbuilder.toString());
    }

    protected void onResume() {
        super.onResume();
        container = (LinearLayout) findViewById(R.id.add_container);
        container.removeAllViews();
        // The loop counts with shortcutValues but indexes shortcutKeys too, so the two arrays must
        // be the same length.
        int i = shortcutValues.length;
        for (int j = 0; j < i; j++) {
            String s = shortcutKeys[j];
            LinearLayout linearlayout = (LinearLayout) View.inflate(getApplicationContext(), R.layout.add_shortcut_item, null);
            ImageView imageview = (ImageView) linearlayout.findViewById(R.id.add_check);
            RelativeLayout relativelayout = (RelativeLayout) linearlayout.findViewById(R.id.add_text_bg);
            ImageView imageview1 = (ImageView) linearlayout.findViewById(R.id.add_text_image);
            TextView textview = (TextView) linearlayout.findViewById(R.id.add_text_value);
            ((TextView) linearlayout.findViewById(R.id.add_text_key)).setText(s);
            textview.setText(shortcutValues[j]);
            imageview.setOnClickListener(new ShortcutIconClickListener(this, imageview, relativelayout, imageview1, textview, s));
            relativelayout.setOnClickListener(new ShortcutLabelClickListener(this, imageview, relativelayout, imageview1, textview, s));
            refreshItem(imageview, relativelayout, imageview1, textview, s);
            container.addView(linearlayout);
        }

    }

    private LinearLayout container;
    Map checkStates;
    private String shortcutKeys[];
    private String shortcutValues[];
    List selectedShortcuts;
}
