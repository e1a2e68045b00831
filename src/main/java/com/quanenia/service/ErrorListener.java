package com.quanenia.service;

import android.media.MediaPlayer;

final class ErrorListener implements MediaPlayer.OnErrorListener
{

	final PlayerService service;

	ErrorListener(PlayerService playerSevice)
	{
		this.service = playerSevice;
	}

	@Override
	public final boolean onError(MediaPlayer mediaplayer, int i, int j)
	{
		boolean flag = false;
		if (i == 1) {
			this.service.callbacks.onError();
			this.service.stop();
			flag = true;
		} else if (i == -1) {
			// give up after more than two errors within one second
			long l = System.currentTimeMillis();
			if (l - this.service.lastErrorTime > 1000L) {
				this.service.errorCount = 1L;
				this.service.lastErrorTime = l;
			} else {
				this.service.errorCount++;
				if (this.service.errorCount > 2L) {
					this.service.callbacks.onError();
					this.service.stop();
					flag = true;
				}
			}
		}
		return flag;
	}
}
