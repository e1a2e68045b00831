/*
 * Receives player events and mirrors them into one MusicPlayerView's title, artist, time labels,
 * seek bar and play/pause button. The static MusicPlayerView.playMode is shared state: it is set
 * to 1 when playback starts and to 2 on pause, stop or error, each time with the matching button
 * image. onTrackChanged replaces currentSong, and onDuration later fills in its duration if the
 * track arrived with 0.
 */
package com.quanenia.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quanenia.R;
import com.quanenia.model.Article;
import com.quanenia.player.PlayerListener;
import com.quanenia.service.PlayerService;

final class PlayerEventHandler
  implements PlayerListener
{
  PlayerEventHandler(MusicPlayerView player)
  {
    this.player = player;
  }

  public final void onError()
  {
    // On error the UI falls back to the paused state and play image, the same as onPaused.
    Toast.makeText(player.context, "\u7F51\u901F\u4E0D\u7ED9\u529B\u5965,\u8BF7\u91CD\u8BD5", 1000).show();
    MusicPlayerView.playMode = 2;
    player.playButton.setBackgroundResource(R.drawable.music_play_selector);

  }

  public final void onDuration(int i)
  {
	// Only a track whose duration is still 0 takes the reported value, so a known duration is
	// never overwritten.
	if(player.currentSong.getDuration()==0)	
	{
		player.currentSong.setDuration(i);
	    player.seekBar.setProgress(1);
	    player.seekBar.setMax(i);
	    player.durationView.setText(player.formatTime(i));
	}
  }

  public final void onPositionChanged(int i)
  {
    player.playTimeView.setText(player.formatTime(i));
    player.seekBar.setProgress(i);
  }

  public final boolean onPlaying()
  {
    MusicPlayerView.playMode = 1;
    player.playButton.setBackgroundResource(R.drawable.music_pause_selector);
    return true;
  }

  public final void onPaused()
  {
    MusicPlayerView.playMode = 2;	//暂停
    player.playButton.setBackgroundResource(R.drawable.music_play_selector);
  }

  public final void onPlaylistChanged()
  {
    if(player.playlistAdapter != null)
    {
      // Only the first visible child row of the playlist has its image reset; other rows keep
      // theirs.
      View view = player.playlistView.getChildAt(0);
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
    player.playButton.setBackgroundResource(R.drawable.music_play_selector);
  }

  public final void onProgress(int i)
  {
  }

  public final void onTrackChanged(Article article)
    
  {
    player.currentSong = article;
    player.nameView.setText(player.currentSong.getTitle());
    player.artistView.setText(player.currentSong.getArtist());
    int i = player.currentSong.getDuration();
    player.durationView.setText(player.formatTime(i));
    // A duration of 0 leaves the seek bar range alone until onDuration reports the real one.
    if(i != 0)
    {
      player.seekBar.setProgress(1);
      player.seekBar.setMax(i);
    }
    // The icon changes only while the service is running; a playing service shows the pause
    // icon.
    if(PlayerService.serviceRunning)
		
		if (PlayerService.playing)
			player.playButton.setBackgroundResource(R.drawable.music_pause_selector);
		else
			player.playButton.setBackgroundResource(R.drawable.music_play_selector);
  }

  final MusicPlayerView player;
}
