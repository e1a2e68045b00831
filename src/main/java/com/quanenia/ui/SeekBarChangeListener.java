package com.quanenia.ui;

import android.widget.SeekBar;

/**
 * Lets the user move playback by dragging the seek bar of a MusicPlayerView.
 */
final class SeekBarChangeListener
  implements SeekBar.OnSeekBarChangeListener
{
  SeekBarChangeListener(MusicPlayerView playerView)
  {
    this.playerView = playerView;
  }

  public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
  {
	    // Only user drags seek. Progress set from code, as in PlayerEventHandler.onPositionChanged,
	    // does not seek back into the player.
	    if(playerView.player != null && fromUser)
	        playerView.player.seekTo(progress);   
  }

  public final void onStartTrackingTouch(SeekBar seekBar)
  {
  }

  public final void onStopTrackingTouch(SeekBar seekBar)
  {
  }

  final MusicPlayerView playerView;
}
