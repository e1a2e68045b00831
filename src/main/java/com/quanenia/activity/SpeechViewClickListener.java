/*
 * On click, dismisses the options popup and hides the music view if it is visible. When the stored
 * view is a SpeechQuestionView, it starts editing the chat item at the stored index, using the
 * activity's chat adapter and UI handler.
 */
package com.quanenia.activity;

import android.view.View;

import com.quanenia.ui.SpeechQuestionView;

/**
 * Click handler that starts editing a speech question view.
 */
final class SpeechViewClickListener implements View.OnClickListener {
    final ActionActivity activity;
    private final View view;
    private final int index;

    SpeechViewClickListener(ActionActivity activity, View view, int index) {
        this.activity = activity;
        this.view = view;
        this.index = index;
    }

    @Override
    public final void onClick(View v) {
        this.activity.optionsPopup.dismiss();
        if (this.activity.musicView.getVisibility() == View.VISIBLE) {
            this.activity.musicView.setVisibility(View.GONE);
        }
        // Any other view type gets only the popup and music view changes.
        if (this.view instanceof SpeechQuestionView) {
            ((SpeechQuestionView) this.view).startEdit(this.activity.chatAdapter, this.index, this.activity.uiHandler);
        }
    }
}
