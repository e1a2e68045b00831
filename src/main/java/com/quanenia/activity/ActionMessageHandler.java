/*
 * Dispatches messages posted to ActionActivity by their what code. Codes 1 and 2 carry spoken
 * text, which is added to the chat; the music player is closed first when the text equals the
 * music_close string. Code 3 adds a list item and code 5 shows the music player with a map. Codes
 * 0 and 4 turn msg.obj's text into a network request answered through the activity's
 * responseCallback, and unknown codes are ignored.
 */
package com.quanenia.activity;

import android.os.Handler;
import android.os.Message;

import com.quanenia.R;
import com.quanenia.model.ListItem;
import com.quanenia.model.RequestEntry;
import com.quanenia.service.NetService;

import java.util.HashMap;
import java.util.Map;

/**
 * Handler for messages posted to ActionActivity.
 */
final class ActionMessageHandler extends Handler {
    final ActionActivity activity;

    ActionMessageHandler(ActionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        int requestType;
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                // Code 0 asks for request type 21.
                requestType = 21;
                break;
            case 1:
            case 2:
                if (((String) msg.obj).equals(this.activity.getString(R.string.music_close))) {
                    this.activity.hideMusicPlayer();
                }
                this.activity.addSpokenMessage((String) msg.obj);
                return;

            case 3:
                ActionActivity.addMessage(this.activity, (ListItem) msg.obj);
                return;

            case 4:
                // -1 is only a marker, turned into type 20 below, so what 4 ends up as request 20.
                requestType = -1;
                break;

            case 5:
                ActionActivity.showMusicPlayer(this.activity, (Map<String, Object>) msg.obj);
                return;

            default:
                return;
        }

        // Only codes 0 and 4 reach this point: 21 stays 21 and -1 becomes 20.
        requestType = requestType == -1 ? 20 : requestType;
        Map<String, Object> params = new HashMap<>();
        // msg.obj must not be null here, since toString() is called on it.
        params.put("content", msg.obj.toString());

        NetService.addRequest(new RequestEntry(requestType, params, this.activity.responseCallback));
    }
}
