package com.quanenia.service;

import com.quanenia.model.Article;
import com.quanenia.player.PlayerListener;

final class PlayerCallbackForwarder implements PlayerListener
{

	final PlayerService service;

	PlayerCallbackForwarder(PlayerService player)
	{
		service = player;
	}

	@Override
	public final void onIndexChanged(int i)
	{
		if (service.uiListener != null)
			service.uiListener.onIndexChanged(i);
	}

	@Override
	public final void onTrackChanged(Article music)
	{
		if (service.uiListener != null)
			service.uiListener.onTrackChanged(music);
	}

	@Override
	public final boolean isPlaying()
	{
		PlayerService.suspended = true;
		return service.uiListener == null || service.uiListener.isPlaying();
	}

	@Override
	public final void onPrepared()
	{
		PlayerService.suspended = false;
		if (service.uiListener != null)
			service.uiListener.onPrepared();
	}

	@Override
	public final void onProgress(int i)
	{
		if (service.uiListener != null)
			service.uiListener.onProgress(i);
	}

	@Override
	public final void onPaused()
	{
		PlayerService.suspended = false;
		if (service.uiListener != null)
			service.uiListener.onPaused();
	}

	@Override
	public final void  onPlaylistChanged()
	{
		
	}

	@Override
	public final void onError(int percent)
	{
		if (service.uiListener != null)
			service.uiListener.onError(percent);
	}

	@Override
	public final void onCompleted()
	{
		PlayerService.suspended = false;
		if (service.uiListener != null)
			service.uiListener.onCompleted();
	}

}
