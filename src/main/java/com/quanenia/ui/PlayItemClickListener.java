/*
 * Item click listener for a MusicPlayerView list: tapping row i asks the view's player to skip to
 * index i, with the position passed unchanged.
 */
package com.quanenia.ui;

import android.view.View;
import android.widget.AdapterView;

final class PlayItemClickListener
  implements AdapterView.OnItemClickListener
{
  PlayItemClickListener(MusicPlayerView musicplayerview)
  {
    player = musicplayerview;
  }

  public final void onItemClick(AdapterView adapterview, View view, int i, long l)
  {
    player.player.skipTo(i);
  }

  final MusicPlayerView player;
}
