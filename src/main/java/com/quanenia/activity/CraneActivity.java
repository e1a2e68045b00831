/*
 * Shows the detail text passed in the "detail" intent extra, first unwrapping it when it looks
 * like a JSON object that mentions "crane". Back finishes the activity, and so does onClick for
 * the view_back id.
 */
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
        String detail = getIntent().getStringExtra("detail");
        detailView = (TextView) findViewById(R.id.tv_text_detail);
        // A null or blank extra leaves the TextView showing its layout text.
        if (detail != null && detail.trim().length() != 0) {
            // The test is textual, not a parse. For example {"crane":1,"param":"x"} shows x. A
            // string that passes the test but does not parse, or has no "param", throws
            // JSONException, and the raw text is shown instead.
            if (detail.startsWith("{") && detail.endsWith("}") && detail.contains("crane")) {
                try {
                    JSONObject json = new JSONObject(detail);
                    detail = json.getString("param");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            detailView.setText(detail);
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    TextView detailView;
}
