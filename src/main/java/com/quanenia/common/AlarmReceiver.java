/*
 * Turns an alarm broadcast into a screen: the "message" extra is copied onto a new intent that
 * opens AlarmActivity.
 */
package com.quanenia.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quanenia.activity.AlarmActivity;

public class AlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {

		String message = intent.getStringExtra("message");
		System.out.println("message is ---------------------" + message);

		Intent i = new Intent();
		i.putExtra("message", message);
		// A receiver's context is not an activity, so the new-task flag is required for
		// startActivity to succeed from here.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setClass(context, AlarmActivity.class);
		context.startActivity(i);
	}
}
