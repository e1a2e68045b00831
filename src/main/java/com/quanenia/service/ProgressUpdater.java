/*
 * Reports the current playback position, then reposts itself every updateInterval until release
 * removes it from progressHandler.
 */
package com.quanenia.service;

final class ProgressUpdater implements Runnable
{

	final PlayerService service;

	ProgressUpdater(PlayerService service)
	{
		this.service = service;
	}

	@Override
	public final void run()
	{
		service.callbacks.onPositionChanged(service.mediaPlayer.getCurrentPosition());
		service.progressHandler.postDelayed(this, service.updateInterval);
	}
}
