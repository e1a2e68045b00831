package com.quanenia.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.quanenia.common.AlarmReceiver;

/**
 * Schedules the reminder broadcast carrying the voice text at the chosen time, then closes.
 */
final class SetRemindClickListener implements android.view.View.OnClickListener {
    final SetRemindActivity activity;
    
    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(activity, AlarmReceiver.class);
        intent.putExtra("message", activity.messageEdit.getText().toString());
        System.out.println((new StringBuilder("SetRemindActivity : --- message is :")).append(activity.voiceText).toString());
        // Request code 0 keeps one reminder at a time; FLAG_UPDATE_CURRENT gives it this reminder's text.
        PendingIntent pendingintent = PendingIntent.getBroadcast(activity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmmanager = (AlarmManager)activity.getSystemService("alarm");
        alarmmanager.set(0, activity.calendar.getTimeInMillis(), pendingintent);
        // The interval 0x5265c00 is 86,400,000 ms, one day, so this repeats daily from the chosen
        // time.
        alarmmanager.setRepeating(0, activity.calendar.getTimeInMillis(), 0x5265c00L, pendingintent);
        Toast.makeText(activity, "设置提醒成功!", Toast.LENGTH_SHORT).show();
        activity.finish();
    }

    SetRemindClickListener(SetRemindActivity activity1) {
        activity = activity1;
    }
}
