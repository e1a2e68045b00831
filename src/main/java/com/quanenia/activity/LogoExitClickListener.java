/*
 * Dialog button handler that finishes the splash activity, whichever button is pressed.
 */
package com.quanenia.activity;

import android.content.DialogInterface;

final class LogoExitClickListener implements DialogInterface.OnClickListener {
    final LogoActivity activity;
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }

    LogoExitClickListener(LogoActivity activity) {
        this.activity = activity;
    }
}
