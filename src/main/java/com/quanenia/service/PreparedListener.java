/*
 * Handles the end of asynchronous preparation for one article: clears the preparing flag, applies
 * any pending seek, and calls play() only if that article is still the current playlist entry and
 * a start was requested.
 */
package com.quanenia.service;

import android.media.MediaPlayer;

import com.quanenia.model.Article;

final class PreparedListener implements MediaPlayer.OnPreparedListener
{

	final PlayerService service;
	private final Article song;
	 
	PreparedListener(PlayerService playerservice, Article article)
	{
		service = playerservice;
		song = article;
	}

	@Override
	public final void onPrepared(MediaPlayer mediaplayer)
	{
		PlayerService.preparing = false;
		if (service.pendingSeek > 0) {
			mediaplayer.seekTo(service.pendingSeek);
		}
		if (song == service.playlist.get(service.currentIndex) && service.pendingStart)
		{
			service.pendingStart = false;
			service.play();
		}
	}
}
