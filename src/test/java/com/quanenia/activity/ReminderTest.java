package com.quanenia.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.PendingIntent;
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

public class ReminderTest extends AroundBase {
	@Test
	public void alarmReplySetsAReminderThatFiresAndCancels() throws Exception {
		ActionActivity a = openChat();
		Intent[] opened = new Intent[1];
		ask("10分钟后提醒我开会", () -> (opened[0] = nextActivity(a)) != null);
		assertEquals(SetRemindActivity.class.getName(), opened[0].getComponent().getClassName());
		System.out.println(opened[0].getExtras());
		SetRemindActivity remind = Robolectric.buildActivity(SetRemindActivity.class, opened[0]).setup().get();
		EditText text = remind.findViewById(R.id.remind_message);
		assertEquals("开会", text.getText().toString());
		text.setText("开周会");
		remind.findViewById(R.id.remind_date).performClick();
		remind.dateSetListener.onDateSet(null, 2031, Calendar.MARCH, 4);
		remind.findViewById(R.id.remind_time).performClick();
		remind.timeSetListener.onTimeSet(null, 9, 30);
		assertEquals("03-04", ((Button) remind.findViewById(R.id.remind_date)).getText().toString());
		assertEquals("09:30", ((Button) remind.findViewById(R.id.remind_time)).getText().toString());
		remind.findViewById(R.id.remind_confirm).performClick();
		assertTrue(remind.isFinishing());

		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
		Calendar when = Calendar.getInstance();
		when.setTimeInMillis(alarm.getTriggerAtMs());
		assertEquals(2031, when.get(Calendar.YEAR));
		assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		alarm.operation.send();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent show = shadowOf(app).getNextStartedActivity();
		AlarmActivity alarmActivity = Robolectric.buildActivity(AlarmActivity.class, show).setup().get();
		assertEquals("开周会", ((TextView) alarmActivity.findViewById(R.id.text)).getText().toString());
		alarmActivity.findViewById(R.id.btn).performClick();
		assertNull(shadowOf(am).getNextScheduledAlarm());
		assertTrue(alarmActivity.isFinishing());
	}
}
