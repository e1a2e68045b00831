/*
 * Adapter behind EngineActivity's engine lists. Each row is a CheckedTextView showing the item's
 * "ItemTitle" entry, checked only at selectedIndex. The row count is the data size, except for the
 * play engine list above API level 14, where the last entry is left out. getView reads the raw
 * item list rather than using SimpleAdapter's binding.
 */
package com.quanenia.activity;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.SimpleAdapter;

import com.quanenia.R;

import java.util.List;
import java.util.Map;

/**
 * ListAdapter for rendering available TTS/ASR engines with inline check indicators.
 * On API levels above 14 the play engine list hides its last entry.
 */
final class EngineListAdapter extends SimpleAdapter {
    final EngineActivity activity;
    private int layoutRes = R.layout.pre_engine_list_item;
    private List<Map<String, Object>> items;
    private LayoutInflater inflater;
    private String engineType;
    /**
     * Position of the checked row; set only in the constructor, and nothing here changes it.
     */
    private int selectedIndex;

    public EngineListAdapter(EngineActivity activity, Context context, List<? extends Map<String, ?>> data, String[] from, int[] to, String engineType, int selectedIndex) {
        super(context, data, R.layout.pre_engine_list_item, from, to);
        this.activity = activity;
        // Keeps the same list SimpleAdapter received, so getCount and getView read the rows
        // directly.
        this.items = (List<Map<String, Object>>) data;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.engineType = engineType;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public final int getCount() {
        // Build.VERSION.SDK is parsed as an int; e.g. on level 16 a play list of 4 items reports 3
        // rows, so the last entry is never drawn.
        if (Integer.valueOf(Build.VERSION.SDK).intValue() > Build.VERSION_CODES.ICE_CREAM_SANDWICH && this.engineType.equals("pre_engine_play")) {
            return this.items.size() - 1;
        }
        return super.getCount();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with a null parent means the parent's layout params are not applied to the
            // row.
            convertView = this.inflater.inflate(this.layoutRes, null);
        }

        Map<String, Object> item = this.items.get(position);
        CheckedTextView nameView = (CheckedTextView) convertView.findViewById(R.id.checkedTextView);

        nameView.setText((String) item.get("ItemTitle"));
        // Rows are recycled, so the checked state is set both ways to clear a stale check.
        if (position == this.selectedIndex) {
            nameView.setChecked(true);
        } else {
            nameView.setChecked(false);
        }
        return convertView;
    }
}
