/*
 * When the recognizer dialog closes, this listener dismisses the held RecognizerDialog and
 * re-enables the voice button that opened it. Both are captured at construction, so one listener
 * serves one dialog.
 */
package com.quanenia.activity;

import android.content.DialogInterface;
import android.view.View;

import com.iflytek.ui.RecognizerDialog;

final class RecognizerDismissListener implements DialogInterface.OnDismissListener {
    final QuaneniaActivity activity;
    private final RecognizerDialog dialog;
    private final View viewButton;

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        dialog.dismiss();
        // Pairs with the disable in QuaneniaVoiceClickListener; without it the button stays off.
        viewButton.setEnabled(true);
    }

    RecognizerDismissListener(QuaneniaActivity activity, RecognizerDialog dialog, View viewButton) {
        this.activity = activity;
        this.dialog = dialog;
        this.viewButton = viewButton;
    }
}
