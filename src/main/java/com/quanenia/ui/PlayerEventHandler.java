package com.quanenia.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quanenia.R;
import com.quanenia.model.Article;
import com.quanenia.player.PlayerListener;
import com.quanenia.service.PlayerService;

/**
 * Mirrors player events into the MusicPlayerView widgets and the shared static playMode.
 */
final class PlayerEventHandler
  implements PlayerListener
{
  PlayerEventHandler(MusicPlayerView playerView)
  {
    this.playerView = playerView;
  }

  public final void onError()
  {
    Toast.makeText(playerView.context, "\u7F51\u901F\u4E0D\u7ED9\u529B\u5965,\u8BF7\u91CD\u8BD5", 1000).show();
    // playMode 2 is the paused state and 1 the playing state, matching the play and pause icons
    // set next to them.
    MusicPlayerView.playMode = 2;
    playerView.playButton.setBackgroundResource(R.drawable.music_play_selector);

  }

  public final void onDuration(int duration)
  {
	// The duration is filled in only while the song still reports 0, so a known duration is never
	// overwritten.
	if(playerView.currentSong.getDuration()==0)	
	{
		playerView.currentSong.setDuration(duration);
	    // Progress is set before the maximum is raised to the new duration.
	    playerView.seekBar.setProgress(1);
	    playerView.seekBar.setMax(duration);
	    playerView.durationView.setText(MusicPlayerView.formatTime(duration));
	}
  }

  public final void onPositionChanged(int position)
  {
    // The play time label and the seek bar move together from the same position value.
    playerView.playTimeView.setText(MusicPlayerView.formatTime(position));
    playerView.seekBar.setProgress(position);
  }

  public final boolean onPlaying()
  {
    // Calling this also switches the view to the playing state and the pause icon; it always
    // returns true.
    MusicPlayerView.playMode = 1;
    playerView.playButton.setBackgroundResource(R.drawable.music_pause_selector);
    return true;
  }

  public final void onPaused()
  {
    MusicPlayerView.playMode = 2;	//暂停
    playerView.playButton.setBackgroundResource(R.drawable.music_play_selector);
  }

  public final void onPlaylistChanged()
  {
    if(playerView.playlistAdapter != null)
    {
      // Only the first visible row has its item image reset.
      View view = playerView.playlistView.getChildAt(0);
      if(view != null)
      {
        ImageView imageView = (ImageView)view.findViewById(R.id.music_item_image);
        imageView.setBackgroundResource(R.drawable.music_item_image);
      }
    }
  }

  /**
   * Once playback stops it shows as paused until playback starts again.
   */
  public final void onStopped()
  {
    MusicPlayerView.playMode = 2;
    playerView.playButton.setBackgroundResource(R.drawable.music_play_selector);
  }

  public final void onProgress(int progress)
  {
  }

  public final void onTrackChanged(Article article)
    
  {
    playerView.currentSong = article;
    playerView.nameView.setText(playerView.currentSong.getTitle());
    playerView.artistView.setText(playerView.currentSong.getArtist());
    // A duration of 0 leaves the seek bar range unchanged; the label still shows the formatted 0.
    int duration = playerView.currentSong.getDuration();
    playerView.durationView.setText(MusicPlayerView.formatTime(duration));
    if(duration != 0)
    {
      playerView.seekBar.setProgress(1);
      playerView.seekBar.setMax(duration);
    }
    // The icon changes only while the service is running; a playing service shows the pause
    // icon.
    if(PlayerService.serviceRunning)
		
		if (PlayerService.playing)
			playerView.playButton.setBackgroundResource(R.drawable.music_pause_selector);
		else
			playerView.playButton.setBackgroundResource(R.drawable.music_play_selector);
  }

  final MusicPlayerView playerView;
}
