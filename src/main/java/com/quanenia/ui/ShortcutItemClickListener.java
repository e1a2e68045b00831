/*
 * Handles taps on a ShortcutView's list: the row just past the last shortcut name, or any row when
 * there are no names, opens AddShortcutActivity; other rows run handleShortcut.
 */
package com.quanenia.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.quanenia.activity.AddShortcutActivity;

final class ShortcutItemClickListener
  implements AdapterView.OnItemClickListener
{

  ShortcutItemClickListener(ShortcutView shortcutview)
  {
    shortcutView = shortcutview;
  }

  public final void onItemClick(AdapterView adapterview, View view, int i, long l)
  {
    // With 3 names, rows 0 to 2 run shortcuts and row 3 opens the add screen.
    if(shortcutView.shortcutNames == null || i == shortcutView.shortcutNames.length)
    {
      Intent intent = new Intent(shortcutView.context, AddShortcutActivity.class);
      // FLAG_ACTIVITY_NEW_TASK, as the start uses the view's context.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      shortcutView.context.startActivity(intent);
    } else
    {
      shortcutView.handleShortcut(shortcutView.shortcutNames[i]);
    }
  }

  final ShortcutView shortcutView;
}
