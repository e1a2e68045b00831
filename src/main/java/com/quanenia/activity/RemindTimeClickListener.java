/*
 * Opens a 24-hour time picker (the final true) seeded with the hour and minute of the activity's
 * shared calendar. The choice goes to the activity's timeSetListener.
 */
package com.quanenia.activity;

import android.app.TimePickerDialog;
import android.view.View;

import java.util.Calendar;

final class RemindTimeClickListener implements View.OnClickListener {
    final SetRemindActivity activity;
    
    @Override
    public final void onClick(View view) {
        (new TimePickerDialog(activity, activity.timeSetListener, 
        		activity.calendar.get(Calendar.HOUR_OF_DAY), 
        		activity.calendar.get(Calendar.MINUTE), true)).show();
    }

    RemindTimeClickListener(SetRemindActivity activity) {
        this.activity = activity;
    }
}
