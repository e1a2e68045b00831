/*
 * Filters network results before they reach ActionActivity.handleResponse. args[0] holds the
 * request type and args[1] the data; only types 11, 20 and 21 get through, after 40 and 50 are
 * mapped to 20.
 */
package com.quanenia.activity;

import com.quanenia.R;
import com.quanenia.common.EventCallback;

/**
 * Callback that passes accepted results on to ActionActivity.
 */
final class ActionResultCallback implements EventCallback {
    final ActionActivity activity;

    ActionResultCallback(ActionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onEvent(Object... args) {
        int requestType = (Integer) args[0];
        // Types 40 and 50 are handled as 20, so they pass.
        if (requestType == 40 || requestType == 50) {
            requestType = 20;
        }
        Object data = args[1];
        // Any other type returns without a call; e.g. type 30 is dropped.
        switch (requestType) {
            case 11:
                // For type 11, a string that is blank after trimming or equals the speak_no_answer
                // text is dropped; non-string data passes as is.
                if (data instanceof String) {
                    String text = String.valueOf(data);
                    if (text.trim().length() == 0 || text.equals(this.activity.getString(R.string.speak_no_answer))) {
                        return;
                    }
                }
                break;

            case 20:
            case 21:
                break;

            default:
                return;
        }
        this.activity.handleResponse(data);
    }
}
