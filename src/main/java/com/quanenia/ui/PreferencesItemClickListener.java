/*
 * Handles taps on the preference rows of a PreferencesView. Row 2 toggles the voice setting in
 * place: it flips the switch in the tapped row and stores the inverted value under
 * pre_engine_voice. Every other row builds an Intent for its screen and starts it from the view's
 * context. Any exception thrown along the way is caught and only printed.
 */
package com.quanenia.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.quanenia.R;
import com.quanenia.activity.AboutActivity;
import com.quanenia.activity.DownloadActivity;
import com.quanenia.activity.EngineActivity;
import com.quanenia.activity.HelpActivity;
import com.quanenia.activity.RecommendWeixinActivity;
import com.quanenia.activity.TeachActivity;
import com.quanenia.data.AppSettings;
import com.quanenia.common.SlipButton;

final class PreferencesItemClickListener implements
		AdapterView.OnItemClickListener {

	PreferencesItemClickListener(PreferencesView preferencesview) {
		preferences = preferencesview;
	}

	public final void onItemClick(AdapterView adapterview, View view, int i,
			long l) {
		try {
			if (i == 2) {
				SlipButton slipbutton = (SlipButton) view.findViewById(R.id.pre_slipbtn_voice);
				// If the tapped row has no such switch view, nothing is toggled or saved.
				if (slipbutton != null) {
					// The new state comes from AppSettings, not from the switch, so a stored true
					// sets the switch off and writes false.
					boolean flag = AppSettings.isVoiceEnabled();
					slipbutton.setChecked(!flag);
					AppSettings.putBoolean("pre_engine_voice", !flag);
				}
			} else {
				// A row outside 0 to 7 reaches startActivity with an Intent that names no class.
				Intent intent = new Intent();
				// Rows 0, 1 and 3 to 7 each open their own screen. Rows 3 and 4 share
				// EngineActivity and differ only in the title extra.
				if (i == 0)
					intent.setClass(preferences.context, HelpActivity.class);
				else if (i == 1)
					intent.setClass(preferences.context, TeachActivity.class);
				else if (i == 3)
				{
					intent.setClass(preferences.context, EngineActivity.class);
					intent.putExtra("title", PreferencesView.getResourceString(this.preferences, R.string.pre_engine_play));
				}else if (i == 4)
				{
					intent.setClass(preferences.context, EngineActivity.class);
					intent.putExtra("title", PreferencesView.getResourceString(this.preferences, R.string.pre_engine_recognize));
				}else if (i == 5) //推荐给朋友
					intent.setClass(preferences.context, RecommendWeixinActivity.class);
				else if (i == 6)
					intent.setClass(preferences.context, DownloadActivity.class);
				else if (i == 7)
					intent.setClass(preferences.context, AboutActivity.class);
				// Android needs FLAG_ACTIVITY_NEW_TASK when an activity is started from a
				// non-activity context.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				preferences.context.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final PreferencesView preferences;
}
