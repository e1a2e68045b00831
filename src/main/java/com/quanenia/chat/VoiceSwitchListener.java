/*
 * Keeps the voice switch and the stored setting in step: on each toggle it sets the SlipButton's
 * checked state and commits the value under "pre_engine_voice", the same key
 * AppSettings.isVoiceEnabled reads.
 */
package com.quanenia.chat;

import com.quanenia.common.SlipButton;
import com.quanenia.common.ToggleListener;
import com.quanenia.data.AppSettings;

final class VoiceSwitchListener implements ToggleListener {
		final PreferenceListAdapter owner;
		private final SlipButton slipButton;

		VoiceSwitchListener(PreferenceListAdapter owner, SlipButton slipButton) {
			super();
			this.owner = owner;
			this.slipButton = slipButton;
		}

		public final void onToggle(boolean enabled) {
			slipButton.setChecked(enabled);
			AppSettings.putBoolean("pre_engine_voice", enabled);
		}
	}
