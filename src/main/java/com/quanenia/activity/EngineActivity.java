/*
 * Lets the user pick the speech output or speech recognition engine from a single list, chosen by
 * the "title" extra. onStart loads both entry/value arrays, finds each current choice in the
 * default shared preferences, and builds the list for the matching key; EngineListAdapter and
 * EngineItemClickListener receive that key. applyEngineChoice checks the value stored in
 * AppSettings. A missing engine is reset to the default value, a package starting with "com" gets
 * a TextToSpeech for output, and any other package is reset while a download dialog is offered.
 * onDestroy shuts down that TextToSpeech and dismisses the dialog.
 */
package com.quanenia.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quanenia.R;
import com.quanenia.helper.PalmUtils;
import com.quanenia.data.AppSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EngineActivity extends Activity implements View.OnClickListener {

    /**
     * Linear search that returns the first matching index. An unknown value falls back to 0, the
     * first entry; e.g. "x" absent from the array gives 0.
     */
    private static int indexOf(String value, String values[]) {
        int i = values.length;
        for (int j = 0; j < i; j++) {
            if (value.equals(values[j]))
                return j;
        }
        return 0;
    }

    /**
     * Builds the engine list for the settings key. The argument checkedIndex is the index of the
     * entry currently checked.
     */
    private ListView setupList(String key, String entries[], String values[], int checkedIndex) {
        // Each row is a one-key map, so the adapter binds "ItemTitle" to checkedTextView. values
        // goes to the click listener, and its indexes line up with entries.
        ListView listview = (ListView) findViewById(R.id.ListView01);
        ArrayList items = new ArrayList();
        int j = entries.length;
        for (int k = 0; k < j; k++) {
            HashMap item = new HashMap();
            item.put("ItemTitle", entries[k]);
            items.add(item);
        }

        listAdapter = new EngineListAdapter(this, getApplicationContext(), items, new String[] {
            "ItemTitle"
        }, new int[] {
            R.id.checkedTextView
        }, key, checkedIndex);
        listview.setAdapter(listAdapter);
        listview.setOnItemClickListener(new EngineItemClickListener(this, key, listview, values));
        return listview;
    }

    private String getPref(String key, String defValue) {
        // Reads the choice from the default shared preferences, returning defValue when the key is
        // unset.
        return PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString(key, defValue);
    }

    // Checks the chosen engine; if it is missing, falls back to iflytek and offers a download.
    static void applyEngineChoice(EngineActivity activity, String key) {
        String value = AppSettings.getString(key);
        // equals is called on the stored value, so AppSettings.getString must return non-null for
        // this key. The default value needs no further check.
        if (!value.equals("iflytek")) {
            String pkg = PalmUtils.findVoicePackage(value);
            // Finding no package for the value means the engine is absent, so the setting returns
            // to the default value and an error toast is shown.
            if (pkg == null) {
                activity.resetEngine(key);
                Toast.makeText(activity.getApplicationContext(), R.string.enging_choice_error, 1000).show();
            } else if (pkg.startsWith("com")) {
                if (key.equals("pre_engine_play"))
                    activity.tts = new TextToSpeech(activity.getApplicationContext(), new EngineInitListener(activity, pkg));
            } else {
                activity.resetEngine(key);
                // The dialog needs a URL. For output, only the one package value compared below
                // has a URL, so any other value ends in the download-error toast. Recognition
                // always uses its single download URL.
                String url = null;
                String message;
                if (key.equals("pre_engine_play")) {
                    message = activity.getString(R.string.engine_play_install);
                    if (pkg.equals(activity.getString(R.string.pre_play_samsung)))
                        url = activity.getString(R.string.engine_download_samsung);
                } else {
                    message = activity.getString(R.string.engine_recognize_install);
                    url = activity.getString(R.string.engine_download_recognize);
                }
                if (message != null && url != null) {
                    Uri uri = Uri.parse(url);
                    activity.dialog = new AlertDialog.Builder(activity).setTitle(R.string.engine_title).setMessage(message)
                            .setPositiveButton(R.string.download, new EngineDownloadClickListener(activity, uri))
                            .setNegativeButton(R.string.cancel, new EngineDismissListener(activity)).create();
                    activity.dialog.show();
                } else {
                    Toast.makeText(activity.getApplicationContext(), R.string.engine_download_error, 1000).show();
                }
            }
        }
    }

    /**
     * Stores the default value and sets the remembered index to 0, the same fallback indexOf uses,
     * then redraws the list.
     */
    final void resetEngine(String key) {
        AppSettings.putString(key, "iflytek");
        setIndex(key, 0);
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Any key other than "pre_engine_play" updates recognizeIndex.
     */
    protected final void setIndex(String key, int index) {
        if (key.equals("pre_engine_play"))
            playIndex = index;
        else
            recognizeIndex = index;
    }

    public void onClick(View view) {
        if (view.getId() == R.id.view_back)
            finish();
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.pre_engine_list);
    }

    public void onDestroy() {
        super.onDestroy();
        playEntries = null;
        playValues = null;
        recognizeEntries = null;
        recognizeValues = null;
        listAdapter = null;
        // Shuts down the engine created by applyEngineChoice and dismisses any dialog, so neither
        // outlives the activity.
        if (tts != null)
            tts.shutdown();
        tts = null;
        if (dialog != null)
            dialog.dismiss();
        dialog = null;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * This runs on every start, so both indices are re-read from preferences each time the
     * activity becomes visible.
     */
    public void onStart() {
        super.onStart();
        playEntries = getResources().getStringArray(R.array.pre_play_entries);
        playValues = getResources().getStringArray(R.array.pre_play_entriesvalue);
        String playValue = getPref("pre_engine_play", "iflytek");
        playIndex = indexOf(playValue, playValues);
        recognizeEntries = getResources().getStringArray(R.array.pre_recognize_entries);
        recognizeValues = getResources().getStringArray(R.array.pre_recognize_entriesvalue);
        String recognizeValue = getPref("pre_engine_recognize", "iflytek");
        recognizeIndex = indexOf(recognizeValue, recognizeValues);
        String title = getIntent().getStringExtra("title");
        // Without a title the activity closes. A title that matches neither engine string still
        // sets the header but builds no list.
        if (title == null) {
            finish();
        } else {
            if (title.equals(getString(R.string.pre_engine_play)))
                setupList("pre_engine_play", playEntries, playValues, playIndex);
            else
            if (title.equals(getString(R.string.pre_engine_recognize)))
                setupList("pre_engine_recognize", recognizeEntries, recognizeValues, recognizeIndex);
            ((TextView) findViewById(R.id.title)).setText(title);
            ((ImageButton) findViewById(R.id.view_back)).setOnClickListener(this);
        }
    }

    private String playEntries[];
    private String playValues[];
    private String recognizeEntries[];
    private String recognizeValues[];
    int playIndex;
    int recognizeIndex;
    private EngineListAdapter listAdapter;
    TextToSpeech tts;
    Dialog dialog;
}
