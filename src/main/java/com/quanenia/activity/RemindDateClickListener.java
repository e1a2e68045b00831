/*
 * Opens a date picker seeded with the year, month and day of the activity's shared calendar. The
 * picked date is reported to the activity's dateSetListener.
 */
package com.quanenia.activity;

import android.app.DatePickerDialog;
import android.view.View;

import java.util.Calendar;

final class RemindDateClickListener implements View.OnClickListener {
    final SetRemindActivity activity;
    
    @Override
    public final void onClick(View view) {
        (new DatePickerDialog(activity, activity.dateSetListener, activity.calendar.get(Calendar.YEAR),
                activity.calendar.get(Calendar.MONTH), activity.calendar.get(Calendar.DAY_OF_MONTH))).show();
    }

    RemindDateClickListener(SetRemindActivity activity) {
        this.activity = activity;
    }
}
