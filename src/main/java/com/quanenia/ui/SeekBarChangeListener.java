package com.quanenia.ui;

import android.widget.SeekBar;

/**
 * Lets the user move playback by dragging the seek bar of a MusicPlayerView.
 */
final class SeekBarChangeListener
  implements SeekBar.OnSeekBarChangeListener
{
  SeekBarChangeListener(MusicPlayerView musicplayerview)
  {
    player = musicplayerview;
  }

  public final void onProgressChanged(SeekBar seekbar, int i, boolean flag)
  {
	    // Only user drags seek. Progress set from code, as in PlayerEventHandler.onPositionChanged,
	    // does not seek back into the player.
	    if(player.player != null && flag)
	        player.player.seekTo(i);   
  }

  public final void onStartTrackingTouch(SeekBar seekbar)
  {
  }

  public final void onStopTrackingTouch(SeekBar seekbar)
  {
  }

  final MusicPlayerView player;
}
