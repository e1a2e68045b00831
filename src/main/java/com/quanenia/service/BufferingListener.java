/*
 * Relays the MediaPlayer's buffering percentage to the owning PlayerService's callbacks, which
 * pass it on to any UI listener.
 */
package com.quanenia.service;

import android.media.MediaPlayer;

final class BufferingListener implements MediaPlayer.OnBufferingUpdateListener
{

	final PlayerService service;

	BufferingListener(PlayerService playerservice)
	{
		service = playerservice;
	}

	@Override
	public final void onBufferingUpdate(MediaPlayer mediaplayer, int percent)
	{
		service.callbacks.onProgress(percent);
	}
}
