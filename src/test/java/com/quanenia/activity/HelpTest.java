/*
 * HelpActivity fetches help sections from the chat server with input=帮助, caches the JSON in a file
 * named by the request URL's hashCode, and stores the fetch date under "pre_sava_helpinfo_time".
 * The tests count server requests with asked() to tell a cache hit from a refetch, and count
 * section views to see what was shown. The date, the cache file and AppInfo.chatUrl are shared
 * static or file state that each step of the first test builds on.
 */
package com.quanenia.activity;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.quanenia.AppTestBase;
import com.quanenia.R;
import com.quanenia.common.AppInfo;
import com.quanenia.data.AppSettings;
import com.quanenia.helper.FileUtils;
import com.quanenia.helper.PalmUtils;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class HelpTest extends AppTestBase {
	/**
	 * Counts every recorded request carrying the help input, so each assertion on it is the total
	 * number of fetches so far.
	 */
	long asked() {
		return server.requests().stream().filter(r -> r.contains("input=帮助")).count();
	}

	LinearLayout sections(HelpActivity help) {
		return help.findViewById(R.id.somo_container);
	}

	/**
	 * Waits until the container holds the expected number of section views.
	 */
	HelpActivity open(int sections) {
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		waitFor("help sections", () -> sections(help).getChildCount() == sections);
		return help;
	}

	@Test
	public void helpFromServerCachedForTheDayRefreshedAndToggled() throws Exception {
		startNetService();
		// an older help, longer than today's, is still in the cache file
		String cache = FileUtils.resolvePath(app, String.valueOf((AppInfo.chatUrl + "input=" + URLEncoder.encode("帮助")).hashCode()));
		// Nothing records a fetch date yet, so the activity fetches anyway and overwrites this
		// stale cache, which the next checks confirm.
		Files.write(Paths.get(cache), ("{\"action\":\"help\",\"help_value\":[[{\"title\":\"旧帮助\",\"item\":\"" + "旧".repeat(3000) + "\"}]]}").getBytes());
		HelpActivity help = open(3);
		assertEquals(1, asked());
		assertEquals(PalmUtils.getTodayDateString(), AppSettings.getString("pre_sava_helpinfo_time"));
		assertTrue(FileUtils.readFileText(cache).contains("help_value"));
		assertFalse(FileUtils.readFileText(cache).contains("旧"));

		LinearLayout entry = (LinearLayout) ((LinearLayout) sections(help).getChildAt(1)).getChildAt(0);
		View text = entry.findViewById(R.id.somo_help_inner_value);
		assertEquals("音乐(播放音乐)", ((android.widget.TextView) entry.findViewById(R.id.somo_help_inner_title)).getText().toString());
		// Each click on an entry toggles its inner text between shown and hidden.
		entry.performClick();
		assertEquals(View.VISIBLE, text.getVisibility());
		entry.performClick();
		assertEquals(View.GONE, text.getVisibility());

		help.findViewById(R.id.somo_top_refresh).performClick();
		// A refresh on the day of the last fetch only reports that the data is current; the count
		// below shows no request was made.
		assertEquals("已经是最新数据", ShadowToast.getTextOfLatestToast());
		assertEquals(3, sections(help).getChildCount());

		open(3);
		idleFor(500);
		assertEquals(1, asked());

		// Moving the stored date into the past makes the next open fetch again.
		AppSettings.putString("pre_sava_helpinfo_time", "20000101");
		open(3);
		assertEquals(2, asked());
		assertEquals(PalmUtils.getTodayDateString(), AppSettings.getString("pre_sava_helpinfo_time"));

		// Pointing the chat URL at the Collect endpoint yields no help data: a failure toast, no
		// sections, but one more request.
		AppInfo.chatUrl = server.base() + "/jellyfish/Collect?";
		help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		waitFor("failure toast", () -> app.getString(R.string.fetch_help_data_fail).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, sections(help).getChildCount());
		assertEquals(3, asked());
		server.pointApp();
		help.findViewById(R.id.somo_top_refresh).performClick();
		// A copy for the lambda, because `help` is reassigned and so is not effectively final.
		HelpActivity h = help;
		waitFor("help after refresh", () -> sections(h).getChildCount() == 3);
		assertEquals(4, asked());
	}

	@Test
	public void sectionsShownOnceOnReturnAndWithHelpDataInTheIntent() {
		startNetService();
		ActivityController<HelpActivity> help = Robolectric.buildActivity(HelpActivity.class).setup();
		waitFor("help sections", () -> sections(help.get()).getChildCount() == 3);
		// Returning to the screen must not add the sections a second time.
		help.pause().stop().restart().resume();
		idleFor(500);
		assertEquals(3, sections(help.get()).getChildCount());

		String cached = FileUtils.readFileText(FileUtils.resolvePath(app, String.valueOf(help.get().requestUrl.hashCode())));
		// Help data given through the "help_info" extra is rendered without another request, so
		// the count stays at one.
		Intent given = new Intent(app, HelpActivity.class).putExtra("help_info", cached);
		HelpActivity withData = Robolectric.buildActivity(HelpActivity.class, given).setup().get();
		idleFor(500);
		assertEquals(3, sections(withData).getChildCount());
		assertEquals(1, asked());
	}
}
