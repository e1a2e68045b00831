/*
 * Decides which MediaPlayer errors end playback: the unknown-error code stops at once, while code
 * -1 stops only after repeated failures within one window.
 */
package com.quanenia.service;

import android.media.MediaPlayer;

final class ErrorListener implements MediaPlayer.OnErrorListener
{

	final PlayerService service;

	ErrorListener(PlayerService service)
	{
		this.service = service;
	}

	@Override
	public final boolean onError(MediaPlayer mediaplayer, int what, int extra)
	{
		boolean handled = false;
		if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
			this.service.callbacks.onError();
			this.service.stop();
			handled = true;
		} else if (what == -1) {
			// give up after more than two errors within one second
			long now = System.currentTimeMillis();
			// A new window starts once over a second has passed since the last window began;
			// errors at 0, 400 and 800 ms count 1, 2 and 3, and 3 exceeds maxErrors of 2.
			if (now - this.service.lastErrorTime > 1000L) {
				this.service.errorCount = 1L;
				this.service.lastErrorTime = now;
			} else {
				this.service.errorCount++;
				if (this.service.errorCount > this.service.maxErrors) {
					this.service.callbacks.onError();
					this.service.stop();
					handled = true;
				}
			}
		}
		return handled;
	}
}
