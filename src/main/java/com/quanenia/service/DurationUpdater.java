package com.quanenia.service;

final class DurationUpdater implements Runnable
{

	final PlayerService service;

	DurationUpdater(PlayerService player)
	{
		this.service = player;
	}

	@Override
	public final void run()
	{
		service.callbacks.onDuration(service.mediaPlayer.getDuration());

	}
}
