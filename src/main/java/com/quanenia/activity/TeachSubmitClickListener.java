/*
 * Submit handler for the teaching screen. It copies both fields into the activity and rejects an
 * empty question or answer with a toast. Otherwise it posts them on a worker thread and reports
 * the outcome in a toast on the UI thread.
 */
package com.quanenia.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.quanenia.R;
import com.quanenia.common.AppInfo;

final class TeachSubmitClickListener implements View.OnClickListener {
    final TeachActivity activity;
    
    @Override
    public final void onClick(View view) {
        EditText quesText = (EditText)activity.findViewById(R.id.question);
        EditText answText = (EditText)activity.findViewById(R.id.answer);
        // The values are stored on the activity because postTeaching reads question and answer
        // from there, not from arguments.
        activity.question = quesText.getEditableText().toString();
        activity.answer = answText.getEditableText().toString();

        // Only the empty string is rejected; a whitespace-only entry passes and is sent as it is.
        if(activity.question != null && activity.answer != null &&
            !"".equals(activity.question) && !"".equals(activity.answer)) {
            final String chatServer = AppInfo.chatUrl;
            // The request runs on its own thread; the result is shown back on the UI thread.
            new Thread(new Runnable() {
                public void run() {
                    final String result = activity.postTeaching(chatServer);
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            // null comes back when the server answered without status 200 or
                            // without a body.
                            if(result == null || result.trim().length() == 0) {
                                Toast.makeText(activity.getApplicationContext(), "没有教授成功!",
                                    Toast.LENGTH_SHORT).show();
                            } else {
                                // Fields clear only on success; the network error text keeps the
                                // user's input.
                                if(result.equals(activity.getString(R.string.teache_success))) {
                                    quesText.setText("");
                                    answText.setText("");
                                }

                                Toast.makeText(activity.getApplicationContext(), result, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }).start();
        } else {
            Toast.makeText(activity.getApplicationContext(), "问题或答案不能为空!", 
                    Toast.LENGTH_SHORT).show();
        }
    }

    TeachSubmitClickListener(TeachActivity activity) {
        this.activity = activity;
    }
}
