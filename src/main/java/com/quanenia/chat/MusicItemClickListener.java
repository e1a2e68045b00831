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
	private final Article singer;
	
	MusicItemClickListener(final MusicAdapter adapter_value, final Article singer_value) {
		super();
		this.adapter = adapter_value;
		this.singer = singer_value;
	}
	
	public final void onClick(final View v) {
		// Each click queues a new task, so repeated clicks can queue the same song more than once.
		DownloadManager.getInstance().addTask(new DownloadTask(new DownloadInfo(singer.getTitle(),
				singer.getArtist(), ".mp3", 0, 0, singer.getUrl(), "")));
	}
}
