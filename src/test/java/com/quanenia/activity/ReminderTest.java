/*
 * Follows a reminder from a chat question to the alarm. The reply opens SetRemindActivity with the
 * parsed text and a "date" extra, the pickers set the moment, and confirm schedules a daily
 * repeating alarm aimed at AlarmReceiver. Firing it opens AlarmActivity with the text, and its
 * button cancels the alarm. A second request checks that the alarm screen shows that reminder's
 * own text, not the first one's.
 */
package com.quanenia.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quanenia.AroundBase;
import com.quanenia.R;
import com.quanenia.common.AlarmReceiver;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

public class ReminderTest extends AroundBase {
	@Test
	public void alarmReplySetsAReminderThatFiresAndCancels() throws Exception {
		ActionActivity a = openChat();
		// A one-element array lets the lambda keep the intent it found.
		Intent[] opened = new Intent[1];
		ask("10分钟后提醒我开会", () -> (opened[0] = nextActivity(a)) != null);
		assertEquals(SetRemindActivity.class.getName(), opened[0].getComponent().getClassName());
		SetRemindActivity remind = Robolectric.buildActivity(SetRemindActivity.class, opened[0]).setup().get();
		EditText text = remind.findViewById(R.id.remind_message);
		assertEquals("开会", text.getText().toString());
		text.setText("开周会");
		remind.findViewById(R.id.remind_date).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The picker opens on the year taken from the first four characters of the "date" extra.
		assertEquals(opened[0].getStringExtra("date").substring(0, 4), String.valueOf(date.getDatePicker().getYear()));
		date.updateDate(2031, Calendar.MARCH, 4);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs posted work, so the chosen date reaches the button text.
		idleFor(0);
		remind.findViewById(R.id.remind_time).performClick();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(9, 30);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(0);
		// The buttons show the date as MM-dd and the time as HH:mm.
		assertEquals("03-04", ((Button) remind.findViewById(R.id.remind_date)).getText().toString());
		assertEquals("09:30", ((Button) remind.findViewById(R.id.remind_time)).getText().toString());
		remind.findViewById(R.id.remind_confirm).performClick();
		assertTrue(remind.isFinishing());

		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
		Calendar when = Calendar.getInstance();
		when.set(2031, Calendar.MARCH, 4, 9, 30, 0);
		// Compared in seconds, because set leaves the current milliseconds in the Calendar.
		assertEquals(when.getTimeInMillis() / 1000, alarm.getTriggerAtMs() / 1000);
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
		assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		// Firing the PendingIntent makes the receiver start AlarmActivity.
		alarm.operation.send();
		idleFor(0);
		Intent show = shadowOf(app).getNextStartedActivity();
		AlarmActivity alarmActivity = Robolectric.buildActivity(AlarmActivity.class, show).setup().get();
		assertEquals("开周会", ((TextView) alarmActivity.findViewById(R.id.text)).getText().toString());
		alarmActivity.findViewById(R.id.btn).performClick();
		assertNull(shadowOf(am).getNextScheduledAlarm());
		assertTrue(alarmActivity.isFinishing());

		// a second reminder fires with its own text
		ask("10分钟后提醒我吃药", () -> (opened[0] = nextActivity(a)) != null);
		remind = Robolectric.buildActivity(SetRemindActivity.class, opened[0]).setup().get();
		// Confirmed with the default date and time.
		remind.findViewById(R.id.remind_confirm).performClick();
		shadowOf(am).getNextScheduledAlarm().operation.send();
		idleFor(0);
		alarmActivity = Robolectric.buildActivity(AlarmActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		assertEquals("吃药", ((TextView) alarmActivity.findViewById(R.id.text)).getText().toString());
	}
}
