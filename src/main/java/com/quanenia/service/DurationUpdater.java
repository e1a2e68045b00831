/*
 * Runnable that play() posts once per start, after updateInterval; it reports the current
 * MediaPlayer's total duration to the service callbacks.
 */
package com.quanenia.service;

final class DurationUpdater implements Runnable
{

	final PlayerService service;

	DurationUpdater(PlayerService service)
	{
		this.service = service;
	}

	@Override
	public final void run()
	{
		service.callbacks.onDuration(service.mediaPlayer.getDuration());

	}
}
