/*
 * Writes the picked date into the activity's shared calendar, keeping its time fields, and shows
 * it on the date button using the activity's date format.
 */
package com.quanenia.activity;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

final class RemindDateSetListener implements DatePickerDialog.OnDateSetListener {
    final SetRemindActivity activity;
    
    @Override
    public final void onDateSet(DatePicker datepicker, int year, int month, int day) {
        activity.calendar.set(Calendar.YEAR, year);
        // The picker's month is zero-based, as Calendar.MONTH is, so it is stored unchanged.
        activity.calendar.set(Calendar.MONTH, month);
        activity.calendar.set(Calendar.DAY_OF_MONTH, day);
        activity.dateButton.setText(activity.dateFormat.format(activity.calendar.getTime()));
    }

    RemindDateSetListener(SetRemindActivity activity) {
        this.activity = activity;
    }
}
