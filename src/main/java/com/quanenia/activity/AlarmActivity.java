/*
 * Shows a reminder screen whose text comes from the launching intent's "message" extra, with one
 * button whose clicks go to an AlarmCancelClickListener built with this activity.
 */
package com.quanenia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.quanenia.QuaneniaApplication;
import com.quanenia.R;

public class AlarmActivity extends Activity {

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        String message = getIntent().getStringExtra("message");
        setContentView(R.layout.remind_tip);
        QuaneniaApplication.addActivity(this);
        text = (TextView) findViewById(R.id.text);
        text.setText(message);
        btn = (Button) findViewById(R.id.btn);
        btn.setOnClickListener(new AlarmCancelClickListener(this));
    }

    private Button btn;
    private TextView text;
}
