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
     * Returns 0 when nothing matches, so an unknown stored value selects the first entry.
     */
    private static int indexOf(String s, String as[]) {
        int i = as.length;
        for (int j = 0; j < i; j++) {
            if (s.equals(as[j]))
                return j;
        }
        return 0;
    }

    /**
     * Builds the engine list for settings key s. The argument i is the index of the entry
     * currently checked.
     */
    private ListView setupList(String s, String as[], String as1[], int i) {
        ListView listview = (ListView) findViewById(R.id.ListView01);
        ArrayList arraylist = new ArrayList();
        int j = as.length;
        for (int k = 0; k < j; k++) {
            String s1 = as[k];
            HashMap hashmap = new HashMap();
            hashmap.put("ItemTitle", s1);
            arraylist.add(hashmap);
        }

        listAdapter = new EngineListAdapter(this, getApplicationContext(), arraylist, new String[] {
            "ItemTitle"
        }, new int[] {
            R.id.checkedTextView
        }, s, i);
        listview.setAdapter(listAdapter);
        listview.setOnItemClickListener(new EngineItemClickListener(this, s, listview, as1));
        return listview;
    }

    private String getPref(String s, String s1) {
        return PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString(s, s1);
    }

    // Checks the chosen engine; if it is missing, falls back to iflytek and offers a download.
    static void applyEngineChoice(EngineActivity activity, String s) {
        // Any value other than "iflytek" has to resolve to an installed engine package, otherwise
        // it is reset.
        String value = AppSettings.getString(s);
        if (!value.equals("iflytek")) {
            String pkg = PalmUtils.findVoicePackage(value);
            if (pkg == null) {
                activity.resetEngine(s);
                Toast.makeText(activity.getApplicationContext(), R.string.enging_choice_error, 1000).show();
            } else if (pkg.startsWith("com")) {
                if (s.equals("pre_engine_play"))
                    activity.tts = new TextToSpeech(activity.getApplicationContext(), new EngineInitListener(activity, pkg));
            } else {
                // Otherwise the choice falls back to iflytek, and the user is offered a download
                // link where one is known.
                activity.resetEngine(s);
                String url = null;
                String message;
                if (s.equals("pre_engine_play")) {
                    message = activity.getString(R.string.engine_play_install);
                    // For playback, a download link is only set for the Samsung entry. Other
                    // entries reach the error toast.
                    if (pkg.equals(activity.getString(R.string.pre_play_samsung)))
                        url = activity.getString(R.string.engine_download_samsung);
                } else {
                    message = activity.getString(R.string.engine_recognize_install);
                    url = activity.getString(R.string.engine_download_recognize);
                }
                // When no URL is available, a toast is shown in place of the dialog.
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
     * Index 0 is assumed to be the iflytek entry in both value arrays.
     */
    final void resetEngine(String s) {
        AppSettings.putString(s, "iflytek");
        setIndex(s, 0);
        listAdapter.notifyDataSetChanged();
    }

    protected final void setIndex(String s, int i) {
        // Any key other than "pre_engine_play" updates the recognize index.
        if (s.equals("pre_engine_play"))
            playIndex = i;
        else
            recognizeIndex = i;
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
        if (tts != null)
            tts.shutdown();
        tts = null;
        if (dialog != null)
            dialog.dismiss();
        dialog = null;
    }

    public boolean onKeyDown(int i, KeyEvent keyevent) {
        if (i == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        } else {
            return super.onKeyDown(i, keyevent);
        }
    }

    /**
     * Settings are loaded in onStart, so the list reflects current preferences each time the
     * screen becomes visible.
     */
    public void onStart() {
        super.onStart();
        playEntries = getResources().getStringArray(R.array.pre_play_entries);
        playValues = getResources().getStringArray(R.array.pre_play_entriesvalue);
        String s = getPref("pre_engine_play", "iflytek");
        playIndex = indexOf(s, playValues);
        recognizeEntries = getResources().getStringArray(R.array.pre_recognize_entries);
        recognizeValues = getResources().getStringArray(R.array.pre_recognize_entriesvalue);
        String s1 = getPref("pre_engine_recognize", "iflytek");
        recognizeIndex = indexOf(s1, recognizeValues);
        String s2 = getIntent().getStringExtra("title");
        // Without a "title" extra there is nothing to show, so the screen closes.
        if (s2 == null) {
            finish();
        } else {
            // The title decides which list is shown. A title that matches neither still sets the
            // header, but no list is built and listAdapter stays null.
            if (s2.equals(getString(R.string.pre_engine_play)))
                setupList("pre_engine_play", playEntries, playValues, playIndex);
            else
            if (s2.equals(getString(R.string.pre_engine_recognize)))
                setupList("pre_engine_recognize", recognizeEntries, recognizeValues, recognizeIndex);
            ((TextView) findViewById(R.id.title)).setText(s2);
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
