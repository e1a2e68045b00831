/*
 * Control strip for a PlayerController. onFinishInflate binds the child views and routes all five
 * buttons and the seek bar to listeners. setPlayer must run before the transport and list buttons
 * act: onClick shows a toast while player is null, and showPlaylist dereferences it. The play
 * button reads the static playMode and the PlayerService flags to decide between stop, pause and
 * play. reset stops the service, releases the player and clears the views, so the next setPlayer
 * and showPlaylist start fresh.
 */
package com.quanenia.ui;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quanenia.R;
import com.quanenia.chat.MusicAdapter;
import com.quanenia.helper.PalmUtils;
import com.quanenia.model.Article;
import com.quanenia.player.PlayerController;
import com.quanenia.player.PlayerListener;
import com.quanenia.service.PlayerService;

/** UI for music player */
public class MusicPlayerView extends LinearLayout implements View.OnClickListener {
	TextView playTimeView, durationView, nameView, artistView;
	ImageButton playButton;
	private ImageButton nextButton, previousButton, listButton, closeButton;
	ListView playlistView;
	SeekBar seekBar;

	Context context;
	PlayerController player;
	MusicAdapter playlistAdapter;

	/**
	 * Static, so all instances share one value; reset sets it to 0 and the play button reads it.
	 */
	public static int playMode; // 0 = stopped, 1 = playing, 2 = paused
	private PlayerListener playerListener;
	Article currentSong;
	private MusicEventListener uiListener;

	public MusicPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * Milliseconds to mm:ss with minutes uncapped: 125000 becomes 125 s and "02:05", and 3725000
	 * becomes "62:05".
	 */
	public static String formatTime(int duration) {
		duration = duration / 1000;
		return String.format("%02d:%02d", duration / 60, duration % 60);
	}

	/**
	 * Clearing playlistAdapter makes the next showPlaylist build a new adapter from the next
	 * player's playlist instead of refreshing the old one.
	 */
	public final void reset() {
		if (PlayerService.serviceRunning) {
			Intent intent = new Intent(context, PlayerService.class);
			context.stopService(intent);
		}

		setVisibility(View.GONE);

		currentSong = null;
		playMode = 0;
		if (player != null) {
			player.release();
			player = null;
		}
		if (playerListener != null) {
			playerListener = null;
		}
		playlistAdapter = null;
		nameView.setText("");
		artistView.setText("");
		durationView.setText("00:00");
		playTimeView.setText("00:00");
		seekBar.setMax(0);
		seekBar.setProgress(1);
	}

	/**
	 * Each call installs a new event handler on the given player.
	 */
	public final void setPlayer(PlayerController player) {
		this.player = player;
		playerListener = new PlayerEventHandler(this);
		this.player.setListener(playerListener);
	}

	public final void setUiListener(MusicEventListener listener) {
		this.uiListener = listener;
	}

	/**
	 * The adapter is built once from player.getPlaylist(); later calls only notify the existing
	 * adapter and do not fetch the playlist again. Visibility is left to the list button.
	 */
	public final void showPlaylist() {
		if (playlistAdapter == null) {
			playlistAdapter = new MusicAdapter(player.getPlaylist(), context);
			playlistView.setAdapter(playlistAdapter);
			playlistView.setOnItemClickListener(new PlayItemClickListener(this));
		} else {
			playlistAdapter.notifyDataSetChanged();
		}
		PalmUtils.setListViewHeight(playlistView, 3);
	}

	public final void hidePlaylist() {
		if (playlistView.getVisibility() == VISIBLE) {
			playlistView.setVisibility(GONE);
		}
	}

	@Override
	public void onClick(View view) {
		// The close button is handled before the null-player check, so it works with nothing
		// loaded.
		if (view.getId() == R.id.music_close) {
			if (uiListener != null) {
				uiListener.onEvent();
			}
			return;
		}
		if (player == null) {
			Toast.makeText(context, "当前播放列表为空，请说您想听的歌曲", 1000).show();
			return;
		}

		switch (view.getId()) {
		case R.id.music_previous:
			player.previous();
			break;
		case R.id.music_next:
			player.next();
			break;
		case R.id.music_play:
			// While the service reports that it is preparing, the button stops playback; otherwise
			// it pauses in mode 1, resumes in mode 2 and does nothing in mode 0.
			if (PlayerService.serviceRunning && PlayerService.preparing) {
				player.stop();
			} else if (playMode == 1) {
				player.pause();
			} else if (playMode == 2) {
				player.play();
			}
			break;
		case R.id.music_list:
			// Shows the list only after showPlaylist has built a non-empty adapter; otherwise it
			// shows a toast.
			if (playlistView.getVisibility() == VISIBLE) {
				playlistView.setVisibility(GONE);
			} else if (playlistAdapter != null && playlistAdapter.getCount() != 0) {
				playlistView.setVisibility(VISIBLE);
			} else {
				Toast.makeText(context, R.string.music_list_no_item, 1000).show();
			}
			break;
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		playlistView = (ListView) findViewById(R.id.root_musi_listview);
		nameView = (TextView) findViewById(R.id.music_name);
		artistView = (TextView) findViewById(R.id.music_artist);
		durationView = (TextView) findViewById(R.id.music_duration);
		playTimeView = (TextView) findViewById(R.id.music_playtime);
		playButton = (ImageButton) findViewById(R.id.music_play);
		nextButton = (ImageButton) findViewById(R.id.music_next);
		previousButton = (ImageButton) findViewById(R.id.music_previous);
		listButton = (ImageButton) findViewById(R.id.music_list);
		closeButton = (ImageButton) findViewById(R.id.music_close);
		playButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		previousButton.setOnClickListener(this);
		listButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);

		seekBar = (SeekBar) findViewById(R.id.music_seekbar);
		seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(this));
	}
}
