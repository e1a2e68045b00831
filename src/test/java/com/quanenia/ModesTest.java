/*
 * Tests the two chat modes selected by the composite and characteristic buttons. Each button
 * stores pre_speech_type in AppSettings, swaps the visible history for that mode's own rows, and
 * in characteristic mode questions are sent with type=crane and the stubbed location's
 * coordinates. The second test opens the crane row from the shortcut panel, asks from inside that
 * row and follows the resulting detail screen. ChatCase supplies openChat, ask, asked, rows and
 * the wait helpers.
 */
package com.quanenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.location.LocationClient;
import com.quanenia.activity.CraneActivity;
import com.quanenia.data.AppSettings;
import com.quanenia.model.ListItem;
import com.quanenia.service.LocationHelper;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ModesTest extends ChatCase {

	@Test
	public void modeButtonsSwitchHistoryGreetingAndRequests() throws Exception {
		// The stub location reports 上海 with latitude 31.23 and longitude 121.47, which the
		// requests below carry as y and x.
		LocationClient.setPlace("上海", 31.23, 121.47);
		openChat();
		ask("你好");
		// In composite mode the question goes out without the crane type.
		assertFalse(asked("type=crane"));

		// Switching to characteristic mode stores 1 and replaces the history with the single
		// start_crane greeting.
		chat.findViewById(R.id.root_bt_characteristic).performClick();
		assertEquals(1, AppSettings.getInt("pre_speech_type"));
		assertEquals(Arrays.asList(chat.getString(R.string.start_crane)), keys());
		ListItem answer = ask("有什么好玩的");
		assertEquals(15, answer.getViewType());
		assertTrue(asked("?&type=crane&x=121.47&y=31.23&input=有什么好玩的"));
		ask("推荐个好去处");
		// The second crane request also carries city=上海, which the first one lacks.
		assertTrue(asked("?&type=crane&x=121.47&y=31.23&city=上海&input=推荐个好去处"));

		// Going back to composite stores 0 and brings back that mode's own rows, ending with one
		// of the tts_welcome greetings.
		chat.findViewById(R.id.root_bt_composite).performClick();
		assertEquals(0, AppSettings.getInt("pre_speech_type"));
		List<String> keys = keys();
		assertTrue(keys.contains("你好"));
		assertFalse(keys.contains("有什么好玩的"));
		assertTrue(Arrays.asList(chat.getResources().getStringArray(R.array.tts_welcome)).contains(keys.get(keys.size() - 1)));

		chat.findViewById(R.id.root_bt_characteristic).performClick();
		assertTrue(keys().contains("有什么好玩的"));

		// The location client is read from a static field of LocationHelper, so the check runs
		// against the same instance the service started.
		LocationClient located = (LocationClient) field(LocationHelper.class, "locationClient").get(null);
		netService.destroy();
		netService = null;
		assertFalse(located.isStarted());
	}

	@Test
	public void craneRowAsksOnItsOwn() throws Exception {
		LocationClient.setPlace("上海", 31.23, 121.47);
		// Shortcuts are stored as one slash-separated string, so crane sits at position 0 of the
		// panel.
		AppSettings.putString("pre_shortcut", "crane/weather");
		openChat();
		chat.findViewById(R.id.btn_shortcut).performClick();
		idleFor(100);
		ListView shortcuts = chat.findViewById(R.id.shortcut_listView);
		// Tapping the crane shortcut adds a row of view type 18 that has its own question box and
		// query button.
		shortcuts.performItemClick(shortcuts.getChildAt(0), 0, 0);
		assertEquals(18, last().getViewType());
		idleFor(100);
		android.view.View crane = list().getChildAt(list().getChildCount() - 1);
		((EditText) crane.findViewById(R.id.crane_question)).setText("有什么景点");
		crane.findViewById(R.id.crane_query).performClick();
		waitFor("the crane answer", () -> shadowOf(chat).peekNextStartedActivity() != null);
		assertTrue(asked("&type=crane&x=121.47&y=31.23&input=有什么景点"));
		Intent detail = shadowOf(chat).getNextStartedActivity();
		CraneActivity screen = Robolectric.buildActivity(CraneActivity.class, detail).setup().get();
		String shown = ((android.widget.TextView) screen.findViewById(R.id.tv_text_detail)).getText().toString();
		// The detail screen's text starts with the city and the coordinates from the stub
		// location.
		assertTrue(shown, shown.startsWith("【上海，经度121.47，纬度31.23】"));
	}

	/**
	 * Lists the key of each shown row in display order.
	 */
	private List<String> keys() {
		return rows().stream().map(ListItem::getKey).toList();
	}
}
