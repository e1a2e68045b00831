package com.quanenia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.quanenia.R;

import org.json.JSONException;
import org.json.JSONObject;

public class CraneActivity extends Activity {

    public void onClick(View view) {
        if (view.getId() == R.id.view_back)
            finish();
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.crane);
        String s = getIntent().getStringExtra("detail");
        detailView = (TextView) findViewById(R.id.tv_text_detail);
        if (s != null && s.trim().length() != 0) {
            // Only text that looks like a JSON object and mentions "crane" is parsed. If it does,
            // its "param" field is shown in place of the raw text.
            if (s.startsWith("{") && s.endsWith("}") && s.contains("crane")) {
                try {
                    JSONObject jsonobject = new JSONObject(s);
                    s = jsonobject.getString("param");
                } catch (JSONException jsonexception) {
                    jsonexception.printStackTrace();
                }
            }
            detailView.setText(s);
        }
    }

    public boolean onKeyDown(int i, KeyEvent keyevent) {
        // Key code 4 is KEYCODE_BACK.
        if (i == 4) {
            finish();
            return true;
        } else {
            return super.onKeyDown(i, keyevent);
        }
    }

    TextView detailView;
}
