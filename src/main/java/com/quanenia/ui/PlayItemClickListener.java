package com.quanenia.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * Starts the tapped playlist entry in the owning MusicPlayerView.
 */
final class PlayItemClickListener
  implements AdapterView.OnItemClickListener
{
  PlayItemClickListener(MusicPlayerView playerView)
  {
    this.playerView = playerView;
  }

  public final void onItemClick(AdapterView parent, View view, int position, long id)
  {
    // The list position is used as the playlist index, so adapter order must match playlist order.
    playerView.player.skipTo(position);
  }

  final MusicPlayerView playerView;
}
