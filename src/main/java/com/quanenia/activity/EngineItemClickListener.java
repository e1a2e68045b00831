package com.quanenia.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.quanenia.R;
import com.quanenia.data.AppSettings;

/**
 * OnItemClick listener for engine list items to persist selection and switch engines.
 */
final class EngineItemClickListener implements AdapterView.OnItemClickListener {
    final EngineActivity activity;
    private final String key;
    private final ListView listView;
    private final String[] values;

    EngineItemClickListener(EngineActivity activity, String key, ListView listView, String[] values) {
        this.activity = activity;
        this.key = key;
        this.listView = listView;
        this.values = values;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicking the engine already selected for this list does nothing.
        if ((this.key.equals("pre_engine_play") && this.activity.playIndex == position) || (this.key.equals("pre_engine_recognize") && this.activity.recognizeIndex == position)) {
            return;
        }

        // Mutual exclusion for check, over the rows on screen: only those have views.
        for (int i = 0; i < parent.getChildCount(); i++) {
            ((CheckedTextView) this.listView.getChildAt(i).findViewById(R.id.checkedTextView)).setChecked(false);
        }
        ((CheckedTextView) view.findViewById(R.id.checkedTextView)).setChecked(true);

        // The position indexes values directly, so the array order must match the list order.
        AppSettings.putString(this.key, this.values[position]);
        this.activity.setIndex(this.key, position);
        EngineActivity.applyEngineChoice(this.activity, this.key);
    }
}
