/*
 * Drives the chat screen's two side panels. In the settings list, rows start their screens or
 * toggle the voice setting. In the shortcut list, rows send a question into the chat or open the
 * add-shortcut screen. The test seeds four shortcuts and starts the network service before
 * building the chat activity.
 */
package com.quanenia.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.quanenia.AppTestBase;
import com.quanenia.R;
import com.quanenia.common.SlipButton;
import com.quanenia.data.AppSettings;
import com.quanenia.model.ListItem;
import com.quanenia.ui.PreferencesView;
import com.quanenia.ui.ShortcutView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SidePanelsTest extends AppTestBase {
	ActionActivity chat;

	ListView open(int button, Class<?> panel) {
		return openPanel(chat, button, panel);
	}

	/**
	 * Newest chat row, which is the one a shortcut tap has just added.
	 */
	ListItem last() {
		return (ListItem) chat.chatAdapter.getItem(chat.chatAdapter.getCount() - 1);
	}

	@Test
	public void settingsRowsOpenTheirScreensAndShortcutsAsk() {
		AppSettings.putString("pre_shortcut", "crane/weather/lottery/news");
		startNetService();
		chat = Robolectric.buildActivity(ActionActivity.class).setup().get();

		ListView settings = open(R.id.top_list, PreferencesView.class);
		assertEquals(HelpActivity.class.getName(), tap(settings, 0).getComponent().getClassName());
		assertEquals(TeachActivity.class.getName(), tap(settings, 1).getComponent().getClassName());
		// Rows 3 and 4 both open EngineActivity and differ only in the title extra.
		Intent engine = tap(settings, 3);
		assertEquals(EngineActivity.class.getName(), engine.getComponent().getClassName());
		assertEquals("播放引擎", engine.getStringExtra("title"));
		assertEquals("识别引擎", tap(settings, 4).getStringExtra("title"));
		assertEquals(RecommendWeixinActivity.class.getName(), tap(settings, 5).getComponent().getClassName());
		SlipButton voice = settings.getChildAt(2).findViewById(R.id.pre_slipbtn_voice);
		assertTrue(voice.checked);
		// A tap on row 2 starts nothing; it flips the switch, and the voice setting is stored as
		// false.
		assertNull(tap(settings, 2));
		assertFalse(voice.checked);
		assertFalse(AppSettings.preferences.getBoolean("pre_engine_voice", true));
		// The web button is reached through the panel's root view and opens the layout_web string
		// with ACTION_VIEW.
		chat.findViewById(R.id.top_list).getRootView().findViewById(R.id.web).performClick();
		Intent web = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals(app.getString(R.string.layout_web), web.getDataString());
		chat.findViewById(R.id.top_list).performClick();
		assertFalse(chat.panelOpen);

		ListView shortcuts = open(R.id.btn_shortcut, ShortcutView.class);
		// Four seeded shortcuts plus a fifth row, the one that opens AddShortcutActivity.
		assertEquals(5, shortcuts.getAdapter().getCount());
		tap(shortcuts, 1);
		assertFalse(chat.panelOpen);
		assertEquals("天气", last().getKey());
		// The key shows at once, but the type 14 card appears only after the server answers, so it
		// is waited for.
		waitFor("weather card", () -> last().getViewType() == 14);
		assertTrue(server.requests().stream().anyMatch(r -> r.contains("input=天气")));

		tap(open(R.id.btn_shortcut, ShortcutView.class), 0);
		// Row 0 adds a type 18 row right away, without waiting on the server.
		assertEquals(18, last().getViewType());
		Intent add = tap(open(R.id.btn_shortcut, ShortcutView.class), 4);
		assertEquals(AddShortcutActivity.class.getName(), add.getComponent().getClassName());
	}
}
