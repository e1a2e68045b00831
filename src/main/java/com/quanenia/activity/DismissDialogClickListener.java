package com.quanenia.activity;

import android.content.DialogInterface;

/**
 * Closes the dialog on any button and enables the voice button again; a null dialog is ignored.
 */
final class DismissDialogClickListener implements DialogInterface.OnClickListener {
    final QuaneniaActivity activity;
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.onSpeechFailed();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    DismissDialogClickListener(QuaneniaActivity act) {
        activity = act;
    }
}
