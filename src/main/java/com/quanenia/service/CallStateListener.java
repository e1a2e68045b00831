package com.quanenia.service;

import android.telephony.PhoneStateListener;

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
		if (state != 0)
			if (service.mediaPlayer != null)
				service.mediaPlayer.pause();
	}
}
