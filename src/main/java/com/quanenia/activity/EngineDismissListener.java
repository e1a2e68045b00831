/*
 * Dialog click listener that dismisses the dialog it was called for; a null dialog is skipped
 * rather than dereferenced.
 */
package com.quanenia.activity;

import android.content.DialogInterface;

/**
 * Dismisses the engine selection dialog.
 */
final class EngineDismissListener implements DialogInterface.OnClickListener {
    final EngineActivity activity;

    EngineDismissListener(EngineActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
