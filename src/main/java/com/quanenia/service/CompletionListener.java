/*
 * When a track finishes, releases its MediaPlayer through stop() and then advances the service to
 * the next playlist entry.
 */
package com.quanenia.service;

import android.media.MediaPlayer;

final class CompletionListener implements MediaPlayer.OnCompletionListener
{

	final PlayerService service;

	CompletionListener(PlayerService service)
	{
		this.service = service;
	}

	@Override
	public final void onCompletion(MediaPlayer mediaplayer)
	{
		service.stop();
		service.next();
	}
}
