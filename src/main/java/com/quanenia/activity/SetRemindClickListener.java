/*
 * Schedules the reminder. It builds a broadcast intent for AlarmReceiver carrying the edited
 * message and wraps it in a pending intent. It then registers a wake-up alarm at the calendar's
 * time, shows a success toast and closes the screen.
 */
package com.quanenia.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.quanenia.common.AlarmReceiver;

final class SetRemindClickListener implements View.OnClickListener {
    final SetRemindActivity activity;
    
    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(activity, AlarmReceiver.class);
        // The text is read from the edit field at click time and travels in the "message" extra.
        intent.putExtra("message", activity.messageEdit.getText().toString());
        System.out.println("SetRemindActivity : --- message is :" + activity.voiceText);
        // Request code 0 keeps one reminder at a time; FLAG_UPDATE_CURRENT gives it this reminder's text.
        PendingIntent pendingintent = PendingIntent.getBroadcast(activity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmmanager = (AlarmManager)activity.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP takes the calendar millis as wall-clock time and wakes the device when that
        // time is reached.
        alarmmanager.set(AlarmManager.RTC_WAKEUP, activity.calendar.getTimeInMillis(), pendingintent);
        // Repeats daily from the chosen time.
        alarmmanager.setRepeating(AlarmManager.RTC_WAKEUP, activity.calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingintent);
        Toast.makeText(activity, "设置提醒成功!", Toast.LENGTH_SHORT).show();
        // The alarm stays registered with the system after this activity finishes.
        activity.finish();
    }

    SetRemindClickListener(SetRemindActivity activity) {
        this.activity = activity;
    }
}
