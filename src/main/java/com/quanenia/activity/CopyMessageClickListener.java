/*
 * Dialog click handler that copies the payload's "copy_message" text to the clipboard through the
 * owning detail activity when item 0 is chosen. Any other index does nothing.
 */
package com.quanenia.activity;

import android.content.DialogInterface;

import org.json.JSONException;
import org.json.JSONObject;

final class CopyMessageClickListener implements DialogInterface.OnClickListener {
    final ListViewDetailActivity activity;
    private final JSONObject payload;
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            // A missing or JSON-null "copy_message" leaves the text empty, so choosing copy puts
            // an empty string on the clipboard instead of throwing.
            String text = "";
            if (!payload.isNull("copy_message")) {
                text = payload.getString("copy_message");
            }
            
            switch(which) {
            case 0:
                ListViewDetailActivity.copyToClipboard(activity, text);
                break;
            default:
                break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    CopyMessageClickListener(ListViewDetailActivity activity, JSONObject payload) {
        this.activity = activity;
        this.payload = payload;
    }
}
