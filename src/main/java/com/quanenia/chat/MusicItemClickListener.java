/*
 * Turns a tap on a song row's icon into a download: it builds a DownloadInfo from the captured
 * Article's title, artist and url with an ".mp3" format and hands a DownloadTask to the shared
 * DownloadManager.
 */
package com.quanenia.chat;

import android.view.View;

import com.quanenia.download.DownloadManager;
import com.quanenia.download.DownloadTask;
import com.quanenia.model.Article;
import com.quanenia.model.DownloadInfo;

/**点击小图标的监听器
 *
 */
final class MusicItemClickListener implements View.OnClickListener {
	final MusicAdapter adapter;
	private final Article song;
	
	MusicItemClickListener(final MusicAdapter adapter, final Article song) {
		super();
		this.adapter = adapter;
		this.song = song;
	}
	
	public final void onClick(final View v) {
		// The song comes from the Article captured at construction, not from the tapped view.
		DownloadManager.getInstance().addTask(new DownloadTask(new DownloadInfo(song.getTitle(),
				song.getArtist(), ".mp3", 0, 0, song.getUrl(), "")));
	}
}
