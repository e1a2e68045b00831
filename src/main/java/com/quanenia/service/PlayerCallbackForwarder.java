/*
 * Receives playback events from PlayerService and forwards each to the service's current
 * uiListener, skipping it when null, as after the background action or destruction. Playing,
 * stopped, paused and error events first update the static PlayerService.playing flag.
 */
package com.quanenia.service;

import com.quanenia.model.Article;
import com.quanenia.player.PlayerListener;

final class PlayerCallbackForwarder implements PlayerListener
{

	final PlayerService service;

	PlayerCallbackForwarder(PlayerService service)
	{
		this.service = service;
	}

	@Override
	public final void onPositionChanged(int position)
	{
		if (service.uiListener != null)
			service.uiListener.onPositionChanged(position);
	}

	@Override
	public final void onTrackChanged(Article track)
	{
		if (service.uiListener != null)
			service.uiListener.onTrackChanged(track);
	}

	@Override
	public final boolean onPlaying()
	{
		PlayerService.playing = true;
		// With no UI listener play is allowed; otherwise the listener's answer decides whether
		// play() continues.
		return service.uiListener == null || service.uiListener.onPlaying();
	}

	@Override
	public final void onStopped()
	{
		PlayerService.playing = false;
		if (service.uiListener != null)
			service.uiListener.onStopped();
	}

	@Override
	public final void onProgress(int percent)
	{
		if (service.uiListener != null)
			service.uiListener.onProgress(percent);
	}

	@Override
	public final void onPaused()
	{
		PlayerService.playing = false;
		if (service.uiListener != null)
			service.uiListener.onPaused();
	}

	/**
	 * Playlist changes are not forwarded.
	 */
	@Override
	public final void  onPlaylistChanged()
	{
		
	}

	@Override
	public final void onDuration(int duration)
	{
		if (service.uiListener != null)
			service.uiListener.onDuration(duration);
	}

	@Override
	public final void onError()
	{
		PlayerService.playing = false;
		if (service.uiListener != null)
			service.uiListener.onError();
	}

}
