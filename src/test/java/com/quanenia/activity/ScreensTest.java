/*
 * Smoke-tests every activity declared in the manifest and the custom views in the layouts. The
 * first test gives each activity the extras its screen reads, or an empty intent. It then starts
 * the activity through Robolectric and checks that it shows content and that only LogoActivity
 * finishes itself. The second test inflates layouts in a bare activity and checks the exact class
 * of the view at each id.
 */
package com.quanenia.activity;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quanenia.AppTestBase;
import com.quanenia.R;
import com.quanenia.common.SlipButton;
import com.quanenia.ui.LoadMoreListView;
import com.quanenia.ui.MusicPlayerView;
import com.quanenia.ui.PreferencesView;
import com.quanenia.ui.ShortcutView;
import com.quanenia.ui.ShowScrollLayout;
import com.quanenia.ui.SpeechCraneView;
import com.quanenia.ui.SpeechQuestionView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ScreensTest extends AppTestBase {
	/**
	 * Reads the arguments as key/value pairs. Integer values become int extras and everything else
	 * becomes its String.valueOf text, so a JSONObject or JSONArray arrives as JSON text.
	 */
	private static Intent extras(Object... kv) {
		Intent i = new Intent();
		for (int k = 0; k < kv.length; k += 2) {
			if (kv[k + 1] instanceof Integer)
				i.putExtra((String) kv[k], (Integer) kv[k + 1]);
			else
				i.putExtra((String) kv[k], String.valueOf(kv[k + 1]));
		}
		return i;
	}

	/**
	 * Same pairing, but values keep their own type, so a JSONArray nests as an array rather than
	 * as text.
	 */
	private JSONObject row(Object... kv) throws Exception {
		JSONObject o = new JSONObject();
		for (int k = 0; k < kv.length; k += 2)
			o.put((String) kv[k], kv[k + 1]);
		return o;
	}

	@Test
	public void everyManifestActivityOpensWithTheExtrasItsCodeReads() throws Exception {
		String page = server.base() + "/jellyfish/page/";
		JSONArray trains = new JSONArray();
		// Ten trains: numbers step by 7 from G101 to G164, departure hours run 06 to 15, and
		// prices fall by 10 from ¥553 to ¥463.
		for (int k = 0; k < 10; k++)
			trains.put(row("no", "G" + (101 + k * 7), "time", String.format("%02d:10-%02d:10", 6 + k, 11 + k),
					"stations", "北京南-上海虹桥", "price", "¥" + (553 - k * 10), "linkmore", page + "train?no=G" + (101 + k * 7)));
		JSONArray news = new JSONArray().put(row("title", "城市地铁新线路今日开通试运营", "href", page + "news?id=0"))
				.put(row("title", "本周末全市将迎来明显降温", "href", page + "news?id=1"));
		// Keyed by fully qualified class name, because that is what ActivityInfo.name holds.
		Map<String, Intent> given = new HashMap<>();
		given.put(AlarmActivity.class.getName(), extras("message", "开会"));
		given.put(CraneActivity.class.getName(),
				extras("detail", row("action", "crane", "title", "附近", "param", "【北京】附近有三家书店。")));
		given.put(EngineActivity.class.getName(), extras("title", app.getString(R.string.pre_engine_play)));
		given.put(ListViewDetailActivity.class.getName(),
				extras("jsonObject", row("action", "news_list", "title", "新闻", "param", news), "type", 10));
		given.put(RootDetailActivity.class.getName(), extras("detail", page + "link?q=abc"));
		given.put(SetRemindActivity.class.getName(), extras("voice", "开会", "date", "2030-01-02 08:30:00"));
		given.put(TicketsMoreActivity.class.getName(),
				extras("jsonArray", trains, "title", "北京-上海", "viewType", 8, "page", 3));

		ActivityInfo[] declared = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
		// Pins the number of declared activities, so adding or removing one in the manifest fails
		// here until this count changes.
		assertEquals(16, declared.length);
		for (ActivityInfo info : declared) {
			Intent intent = given.getOrDefault(info.name, new Intent()).setClassName(app, info.name);
			Activity a = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent).setup().get();
			idleFor(100);
			ViewGroup content = a.findViewById(android.R.id.content);
			assertTrue(info.name, content.getChildCount() > 0);
			// An equality, not a one-way check: LogoActivity must be finishing and every other
			// activity must not be.
			assertEquals(info.name, info.name.equals(LogoActivity.class.getName()), a.isFinishing());
		}
	}

	@Test
	public void customViewsInflateFromTheirLayoutsAsTheClassesTheCodeCasts() {
		// Each row holds a layout, the id inside it (0 means the root itself) and the class
		// expected. Since getClass is compared exactly, a subclass fails too.
		Object[][] views = {
				{ R.layout.pre_voice, R.id.pre_slipbtn_voice, SlipButton.class },
				{ R.layout.preferences, 0, PreferencesView.class },
				{ R.layout.shortcut_home, 0, ShortcutView.class },
				{ R.layout.root, R.id.music_view, MusicPlayerView.class },
				{ R.layout.tts_question, 0, SpeechQuestionView.class },
				{ R.layout.speech_crane, 0, SpeechCraneView.class },
				{ R.layout.tickets_more, R.id.tickets_list, LoadMoreListView.class },
				{ R.layout.showview, R.id.ScrollLayout, ShowScrollLayout.class } };
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		for (Object[] v : views) {
			View root = LayoutInflater.from(host).inflate((Integer) v[0], null);
			View view = (Integer) v[1] == 0 ? root : root.findViewById((Integer) v[1]);
			assertEquals(app.getResources().getResourceEntryName((Integer) v[0]), v[2], view.getClass());
		}
	}
}
