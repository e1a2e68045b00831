/*
 * Reminder form filled from the launching intent: "voice" becomes the message, and "date" gives
 * the date and time button texts and the calendar's time. Listeners built in the constructor
 * receive the activity and reach messageEdit, the buttons, the calendar and the two formats
 * through package-private fields.
 */
package com.quanenia.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.quanenia.QuaneniaApplication;
import com.quanenia.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SetRemindActivity extends Activity
{
	EditText messageEdit;
	Button dateButton;
	Button timeButton;
	private Button confirmButton;
	String voiceText = null;
	SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd");
	SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
	Calendar calendar;
	DatePickerDialog.OnDateSetListener dateSetListener;
	TimePickerDialog.OnTimeSetListener timeSetListener;
	private View.OnClickListener dateClickListener;
	private View.OnClickListener timeClickListener;
	private View.OnClickListener confirmClickListener;

	public SetRemindActivity()
	{
		// Built in the constructor, before onCreate, with Locale.CHINA; onCreate then sets it to
		// the intent's date.
		calendar = Calendar.getInstance(Locale.CHINA);
		dateSetListener = new RemindDateSetListener(this);
		timeSetListener = new RemindTimeSetListener(this);
		dateClickListener = new RemindDateClickListener(this);
		timeClickListener = new RemindTimeClickListener(this);
		confirmClickListener = new SetRemindClickListener(this);
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		Intent inputFromChatActivity = getIntent();
		this.voiceText = inputFromChatActivity.getStringExtra("voice");
		String currentTime = inputFromChatActivity.getStringExtra("date");
		// Assumes "date" is laid out as yyyy-MM-dd HH:mm:ss, so characters 5 to 9 give MM-dd and
		// 11 to 15 give HH:mm. A null extra, or one shorter than 16 characters, throws here.
		String dateStr = currentTime.substring(5, 10);
		String timeStr = currentTime.substring(11, 16);

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date();
		try
		{
			// If parsing fails, the calendar keeps the current time while the buttons still show
			// the substrings, so the two can disagree.
			date = formatter.parse(currentTime);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
		this.calendar.setTime(date);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.remind);
		QuaneniaApplication.addActivity(this);

		this.messageEdit = ((EditText) findViewById(R.id.remind_message));
		// A missing "voice" extra leaves voiceText null and the message field empty.
		this.messageEdit.setText(this.voiceText);
		this.dateButton = ((Button) findViewById(R.id.remind_date));
		this.dateButton.setText(dateStr);
		this.dateButton.setOnClickListener(this.dateClickListener);
		this.timeButton = ((Button) findViewById(R.id.remind_time));
		this.timeButton.setText(timeStr);
		this.timeButton.setOnClickListener(this.timeClickListener);
		this.confirmButton = ((Button) findViewById(R.id.remind_confirm));
		this.confirmButton.setOnClickListener(this.confirmClickListener);
	}
}
