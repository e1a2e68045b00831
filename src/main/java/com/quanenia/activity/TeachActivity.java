/*
 * Screen where the user teaches the chat server a question and its answer. onStart attaches the
 * submit and back handlers. The submit handler calls postTeaching on a worker thread, which sends
 * the pair in one GET request and returns a message for the user. The back key and the back button
 * both just finish the screen.
 */
package com.quanenia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.quanenia.R;

import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class TeachActivity extends Activity {
    String question;
    String answer;
    /**
     * Created once with the activity and attached again on every onStart.
     */
    private View.OnClickListener submitListener = new TeachSubmitClickListener(this);
    
    /**
     * Blocks on network I/O, so it must run off the UI thread. It returns the teache_success text
     * on HTTP 200 with a body, null for any other status or a null entity, and a network-error
     * text when any exception is thrown.
     */
    final String postTeaching(String chatServer) {
        HttpClient httpClient = new DefaultHttpClient();
        // Example: question "hi" and answer "hello" give "hi||hello", encoded to "hi%7C%7Chello".
        // Only "input=" is appended, so chatServer must already end where a query parameter can
        // follow.
        final String questionAndAnswer = question + "||" + answer;
        String strResult = null;
        
        try {
            String encoded = URLEncoder.encode(questionAndAnswer, "utf-8");
            String url = chatServer + "input=" + encoded;
            HttpGet httpGet = new HttpGet(url);
            HttpResponse httpResponse = httpClient.execute(httpGet);
            if(httpResponse.getStatusLine().getStatusCode() == 200) {
                HttpEntity httpEntity = httpResponse.getEntity();
                if(httpEntity != null) {
                    strResult = getString(R.string.teache_success);
                }
            }
        } catch(Exception e) {
            strResult = "网络异常!";
            e.printStackTrace();
        } finally {
            // Runs on success and failure alike; the client is created per call, so it is shut
            // down with its connection.
            httpClient.getConnectionManager().shutdown();
        }

        return strResult;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teach);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { 
        boolean bReturn = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                bReturn = true;
                break;
            default:
                bReturn = super.onKeyDown(keyCode, event);
                break;
        }
        
        return bReturn;
    }

    @Override
    public void onStart() {
        super.onStart();
        Button teachBtn = (Button) findViewById(R.id.btn_teach);
        teachBtn.setOnClickListener(submitListener);
        
        ImageButton exitBtn = (ImageButton) findViewById(R.id.view_back);
        exitBtn.setOnClickListener(new TeachBackClickListener(this));
    }
}
