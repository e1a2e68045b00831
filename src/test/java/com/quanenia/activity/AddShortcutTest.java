/*
 * Tests the shortcut editor screen and the panel it feeds. AddShortcutActivity shows one row per
 * shortcut, marked from the slash-separated pre_shortcut setting; tapping a row's check box or its
 * text toggles it, and pausing the screen writes the new list back. The chat activity's shortcut
 * panel then shows the saved keys in order, followed by an add entry.
 */
package com.quanenia.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quanenia.AppTestBase;
import com.quanenia.R;
import com.quanenia.data.AppSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class AddShortcutTest extends AppTestBase {
	/**
	 * Checks a row's checkbox drawable, its text color (white when on, grey when off) and its
	 * image, named from the key, as in "add_shortcut_train_press".
	 */
	static void assertShown(View row, boolean on, String key) {
		assertEquals(on ? R.drawable.add_shortcut_check_press : R.drawable.add_shortcut_check_unpress,
				shadowOf(row.findViewById(R.id.add_check).getBackground()).getCreatedFromResId());
		assertEquals(on ? 0xffffffff : 0xff7f7f7f, ((TextView) row.findViewById(R.id.add_text_value)).getCurrentTextColor());
		String image = "add_shortcut_" + key + (on ? "_press" : "_unpress");
		assertEquals(image, row.getResources().getResourceEntryName(
				shadowOf(row.findViewById(R.id.add_text_image).getBackground()).getCreatedFromResId()));
	}

	@Test
	public void tapsToggleShortcutsStoredOnPauseAndShownInThePanel() {
		AppSettings.putString("pre_shortcut", "crane/weather/lottery/news");
		ActivityController<AddShortcutActivity> add = Robolectric.buildActivity(AddShortcutActivity.class).setup();
		LinearLayout rows = add.get().findViewById(R.id.add_container);
		// Nine rows are shown; in them weather is row 1, train row 4 and music row 8.
		assertEquals(9, rows.getChildCount());
		assertShown(rows.getChildAt(1), true, "weather");
		assertShown(rows.getChildAt(4), false, "train");

		rows.getChildAt(4).findViewById(R.id.add_check).performClick();
		assertShown(rows.getChildAt(4), true, "train");
		rows.getChildAt(1).findViewById(R.id.add_text_bg).performClick();
		assertShown(rows.getChildAt(1), false, "weather");
		// Tapping music's text and then its check box toggles it twice, so it ends off again.
		rows.getChildAt(8).findViewById(R.id.add_text_bg).performClick();
		rows.getChildAt(8).findViewById(R.id.add_check).performClick();
		assertShown(rows.getChildAt(8), false, "music");

		add.pause();
		// Weather is removed and train is added at the end, keeping the order of the remaining
		// shortcuts.
		assertEquals("crane/lottery/news/train", AppSettings.getString("pre_shortcut"));
		add.resume();
		// Resuming rebuilds the rows from the saved setting without adding duplicates.
		assertEquals(9, rows.getChildCount());
		assertShown(rows.getChildAt(4), true, "train");
		add.pause().stop().destroy();

		ActionActivity chat = Robolectric.buildActivity(ActionActivity.class).setup().get();
		chat.findViewById(R.id.btn_shortcut).performClick();
		ListView list = ((LinearLayout) chat.findViewById(R.id.behind)).findViewById(R.id.shortcut_listView);
		List<Object> shown = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			shown.add(list.getAdapter().getItem(i));
		}
		// The panel lists the saved keys in order and ends with the add entry.
		assertEquals(Arrays.asList("crane", "lottery", "news", "train", "add"), shown);
	}
}
