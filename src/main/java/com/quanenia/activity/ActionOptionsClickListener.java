/*
 * Handles taps on the chat options popup by button id: copy the selected text, share a screenshot
 * of the window, delete one message, clear all messages, or show a toast for edit. Whichever
 * button was tapped, the selection is cleared and the popup dismissed afterwards.
 */
package com.quanenia.activity;

import android.view.View;
import android.widget.AbsListView;
import android.widget.Toast;

import com.quanenia.R;
import com.quanenia.common.AppInfo;
import com.quanenia.helper.PalmUtils;

/**
 * Click listener for the options popup in ActionActivity (copy/delete/clear/edit/share).
 */
final class ActionOptionsClickListener implements View.OnClickListener {
    final ActionActivity activity;

    ActionOptionsClickListener(ActionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.options_copy) {
            ActionActivity.copySelectedText(this.activity);
        } else if (v.getId() == R.id.options_share) {
            try {
                // A failure while sharing is only printed, so the popup still closes below.
                PalmUtils.shareScreenshot(this.activity.getWindow().peekDecorView(), this.activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.options_delete) {
            // Auto-scroll is turned off while the row at selectedIndex is removed;
            // OptionsDelayRunnable switches it back to always-scroll one second later.
            this.activity.messageList.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
            this.activity.chatAdapter.removeAt(this.activity.selectedIndex);
            this.activity.messageList.postDelayed(new OptionsDelayRunnable(this), 1000L);
        } else if (v.getId() == R.id.options_clear) {
            this.activity.chatAdapter.clearAll();
            // Clearing empties the adapter and deletes the stored messages whose user_id is the
            // current user's id.
            this.activity.database.deleteRows("message", "user_id=?", new String[]{AppInfo.getCurrentUserId()});
        } else if (v.getId() == R.id.options_edit) {
            Toast.makeText(this.activity.getApplicationContext(), "\u7f16\u8f91", 1000).show();
        }

        // Runs for every id, including one that matches no branch.
        ActionActivity.clearSelection(this.activity);
        this.activity.optionsPopup.dismiss();
    }
}
