/*
 * On click, cancels the pending alarm aimed at AlarmReceiver and then closes AlarmActivity.
 */
package com.quanenia.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.quanenia.common.AlarmReceiver;

/**
 * Click listener for the cancel button in AlarmActivity.
 */
final class AlarmCancelClickListener implements View.OnClickListener {
    final AlarmActivity activity;

    AlarmCancelClickListener(AlarmActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(this.activity, AlarmReceiver.class);
        // AlarmManager.cancel removes alarms whose intent matches this one, so only an alarm set
        // with this receiver and request code 0 is cancelled.
        PendingIntent sender = PendingIntent.getBroadcast(this.activity, 0, intent, 0);
        ((AlarmManager) this.activity.getSystemService(Context.ALARM_SERVICE)).cancel(sender);
        this.activity.finish();
    }
}
