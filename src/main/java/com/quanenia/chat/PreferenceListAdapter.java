/*
 * Builds the fixed settings menu from two index-aligned arrays, one icon and one string per row.
 * Row 2 uses its own view type, inflating pre_voice with a SlipButton whose state is read from
 * AppSettings and whose toggles are written back through VoiceSwitchListener. Every other row uses
 * pre_normal.
 */
package com.quanenia.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanenia.R;
import com.quanenia.common.SlipButton;
import com.quanenia.data.AppSettings;

/**
 * 设置列表适配器
 * 
 */
public final class PreferenceListAdapter extends BaseAdapter {
	/**
	 * Must keep the same length and order as textIds, because getCount uses only textIds while
	 * getView indexes both arrays by position.
	 */
	private int []iconIds={R.drawable.pre_help_selector,
			R.drawable.pre_teach_selector,
			R.drawable.pre_voice_selector,
			R.drawable.pre_engine_play_selector,
			R.drawable.pre_engine_recognize_selector,
			R.drawable.pre_recommend_selector,
			R.drawable.pre_download_selector,
			R.drawable.pre_about_selector};
	private int []textIds=new int[]{R.string.help, R.string.teach,
			R.string.voice,R.string.pre_engine_play,R.string.pre_engine_recognize,
			R.string.pre_recommend_weixin, R.string.pre_download, R.string.pre_about};
	
	private Context context;

	public PreferenceListAdapter(Context context) {
		this.context = context;
	}

	@Override
	public final int getCount() {
		return textIds.length;
	}

	@Override
	public final Object getItem(int position) {
		// Returns the row's string resource id, boxed as an Integer.
		return textIds[position];
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final int getItemViewType(int position) {
		// Must agree with the position == 2 test in getView and with getViewTypeCount; only the
		// voice row gets type 1.
		return position == 2 ? 1 : 0;
	}

	@Override
	public final int getViewTypeCount() {
		return 2;
	}

	@Override
	public final View getView(final int position, View convertView, ViewGroup parent) {
		int viewType = getItemViewType(position);
		// The ListView only passes back a recycled view of the same type, so a pre_normal view
		// never reaches row 2 and row 2 never reuses a pre_normal view.
		if (convertView == null) {
			if (viewType == 0) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.pre_normal, null);
			} else {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.pre_voice, null);
			}
		}

		final ImageView iconImage = (ImageView) convertView
				.findViewById(R.id.pre_image);
		iconImage.setBackgroundResource(iconIds[position]);

		final TextView textView = (TextView) convertView
				.findViewById(R.id.pre_text);
		textView.setText(textIds[position]);

		if (position == 2) { // 语音开关
			final SlipButton slipButton = (SlipButton) convertView
					.findViewById(R.id.pre_slipbtn_voice);
			// The null check means a voice layout without the switch still shows its icon and
			// text.
			if (slipButton != null) {
				slipButton.setChecked(AppSettings.isVoiceEnabled());
				// Each bind re-reads the stored value and replaces the listener, so a rebound row
				// reflects the saved setting.
				slipButton.setOnToggleListener(new VoiceSwitchListener(this, slipButton));
			}
		}
		return convertView;
	}
}
