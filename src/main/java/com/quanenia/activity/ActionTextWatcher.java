/*
 * Text watcher that pauses the owning activity's speech player on every text change, so playback
 * stops as soon as the user edits. The before and after callbacks do nothing.
 */
package com.quanenia.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Any edit to the text resets the activity's speech player when one exists.
 */
final class ActionTextWatcher implements TextWatcher {
    final ActionActivity activity;
    
    @Override
    public final void afterTextChanged(Editable editable) {}
    
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}
    
    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // With no player yet there is nothing to pause, so the edit is ignored.
        if (activity.speechPlayer != null) {
            activity.speechPlayer.pause();
        }
    }

    ActionTextWatcher(ActionActivity act) {
        activity = act;
    }
}
