/*
 * Pauses the service's MediaPlayer whenever the phone call state is anything but idle; nothing
 * here resumes playback once the call ends.
 */
package com.quanenia.service;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

final class CallStateListener extends PhoneStateListener
{

	final PlayerService service;

	CallStateListener(PlayerService service)
	{
		this.service = service;
	}

	@Override
	public final void onCallStateChanged(int state, String incomingNumber)
	{
		if (state != TelephonyManager.CALL_STATE_IDLE)
			if (service.mediaPlayer != null)
				service.mediaPlayer.pause();
	}
}
