package com.quanenia.activity;

import android.content.DialogInterface;

/**
 * Closes the dialog on any button; a null dialog is ignored.
 */
final class DismissDialogClickListener implements DialogInterface.OnClickListener {
    final QuaneniaActivity activity;
    
    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        if (dialoginterface != null) {
            dialoginterface.dismiss();
        }
    }

    DismissDialogClickListener(QuaneniaActivity act) {
        activity = act;
    }
}
