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

/**
 * Handles taps on the settings list by row position.
 */
final class PreferencesItemClickListener implements
		AdapterView.OnItemClickListener {

	PreferencesItemClickListener(PreferencesView preferencesView) {
		this.preferencesView = preferencesView;
	}

	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {
		try {
			// Row 2 flips the voice setting in place. The stored value and the switch both take
			// the inverse of the current setting, and no activity is started.
			if (position == 2) {
				SlipButton slipButton = (SlipButton) view.findViewById(R.id.pre_slipbtn_voice);
				if (slipButton != null) {
					boolean voiceEnabled = AppSettings.isVoiceEnabled();
					slipButton.setChecked(!voiceEnabled);
					AppSettings.putBoolean("pre_engine_voice", !voiceEnabled);
				}
			} else {
				Intent intent = new Intent();
				// Rows 0, 1 and 3 to 7 each open their own screen. Rows 3 and 4 share
				// EngineActivity and differ only in the title extra.
				if (position == 0)
					intent.setClass(preferencesView.context, HelpActivity.class);
				else if (position == 1)
					intent.setClass(preferencesView.context, TeachActivity.class);
				else if (position == 3)
				{
					intent.setClass(preferencesView.context, EngineActivity.class);
					intent.putExtra("title", PreferencesView.getResourceString(this.preferencesView, R.string.pre_engine_play));
				}else if (position == 4)
				{
					intent.setClass(preferencesView.context, EngineActivity.class);
					intent.putExtra("title", PreferencesView.getResourceString(this.preferencesView, R.string.pre_engine_recognize));
				}else if (position == 5) //推荐给朋友
					intent.setClass(preferencesView.context, RecommendWeixinActivity.class);
				else if (position == 6)
					intent.setClass(preferencesView.context, DownloadActivity.class);
				else if (position == 7)
					intent.setClass(preferencesView.context, AboutActivity.class);
				// Android needs FLAG_ACTIVITY_NEW_TASK when an activity is started from a
				// non-activity context.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				preferencesView.context.startActivity(intent);
			}
		} catch (Exception e) {
			// Any failure here is only printed, so a tap never crashes the view.
			e.printStackTrace();
		}
	}

	final PreferencesView preferencesView;
}
