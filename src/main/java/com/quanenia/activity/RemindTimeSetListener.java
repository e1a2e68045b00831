/*
 * Writes the picked hour and minute into the shared calendar, leaving its date untouched, and
 * shows the time on the time button using the activity's time format.
 */
package com.quanenia.activity;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import java.util.Calendar;

final class RemindTimeSetListener implements TimePickerDialog.OnTimeSetListener {
    final SetRemindActivity activity;
    
    @Override
    public final void onTimeSet(TimePicker timepicker, int hour, int minute) {
        // The picker hour runs 0-23, the same range as HOUR_OF_DAY.
        activity.calendar.set(Calendar.HOUR_OF_DAY, hour);
        activity.calendar.set(Calendar.MINUTE, minute);
        activity.timeButton.setText(activity.timeFormat.format(activity.calendar.getTime()));
    }

    RemindTimeSetListener(SetRemindActivity activity) {
        this.activity = activity;
    }
}
