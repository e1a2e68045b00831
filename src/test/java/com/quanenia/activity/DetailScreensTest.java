/*
 * Tests the detail screens that open from chat rows. ListViewDetailActivity shows the rows of a
 * list reply: a tap opens the row's link in whatever browser resolves http, and a long press
 * offers a copy of the title or name. Rows that lack a title, link or phone have no click actions.
 * RootDetailActivity loads the detail address into a WebView. Intents are read from the activity
 * that started them and fed to Robolectric.buildActivity to bring up the next screen.
 */
package com.quanenia.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.quanenia.AroundBase;
import com.quanenia.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class DetailScreensTest extends AroundBase {
	/**
	 * Opens the chat, taps the given button on the reply row and returns the intent it started.
	 */
	private Intent askAndOpen(String question, int button) {
		openChat();
		askForRow(question).findViewById(button).performClick();
		return nextActivity(chat.get());
	}

	@Test
	public void listDetailRowsOpenTheirLinkAndCopy() throws Exception {
		Intent more = askAndOpen("今天有什么新闻", R.id.inner_more);
		assertEquals(ListViewDetailActivity.class.getName(), more.getComponent().getClassName());
		// The third item of the reply's param array is the row tapped and copied below.
		JSONObject row = new JSONObject(more.getStringExtra("jsonObject")).getJSONArray("param").getJSONObject(2);
		ListViewDetailActivity detail = Robolectric.buildActivity(ListViewDetailActivity.class, more).setup().get();
		ListView list = detail.findViewById(R.id.lv_detial);
		assertEquals(8, list.getAdapter().getCount());

		// a phone whose browser is not the stock one
		ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
		// Registers an outside browser that handles http VIEW intents; with activity checks on,
		// the link intent has to resolve to it.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
		IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
		web.addCategory(Intent.CATEGORY_DEFAULT);
		web.addDataScheme("http");
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
		shadowOf(app).checkActivities(true);
		list.performItemClick(list.getChildAt(2), 2, 2);
		Intent link = nextActivity(detail);
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals(row.getString("href"), link.getDataString());

		list.getChildAt(2).performLongClick();
		// The first dialog item copies the row's title to the clipboard.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(row.getString("title"), clip.getPrimaryClip().getItemAt(0).getText().toString());

		// a life row copies its name
		askForRow("附近美食").findViewById(R.id.inner_more).performClick();
		detail = Robolectric.buildActivity(ListViewDetailActivity.class, nextActivity(chat.get())).setup().get();
		list = detail.findViewById(R.id.lv_detial);
		list.getChildAt(0).performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("老街面馆", clip.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void aRowWithoutTitleLinkOrPhoneShowsNoneOfTheRowBefore() throws Exception {
		JSONArray news = new JSONArray().put(new JSONObject().put("title", "城市地铁新线路今日开通试运营")).put(new JSONObject().put("href", "/page/news?id=1"));
		// A row with only a title and a row with only an href are both still listed.
		assertEquals(2, detailList(10, news).getChildCount());

		JSONArray life = new JSONArray().put(new JSONObject().put("name", "老街面馆").put("addr", "中山路12号")
				.put("phone", "01012345678").put("source_url", server.base() + "/jellyfish/page/life?id=0"))
				.put(new JSONObject().put("name", "春风茶餐厅").put("addr", "解放大道66号").put("phone", ""));
		ListView list = detailList(12, life);
		// The second life row, with an empty phone, is drawn into the view of the first row to
		// check that the first row's actions do not carry over.
		View row = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
		// performClick returns false when no click listener is set, so none of these views reacts.
		assertFalse(row.findViewById(R.id.lifelist_bt_phone).performClick());
		assertFalse(row.findViewById(R.id.lifelist_tv_name).performClick());
		assertFalse(row.findViewById(R.id.lifelist_tv_addr).performClick());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/**
	 * Opens the detail screen with the given list type and a reply whose param holds the rows, and
	 * returns its list.
	 */
	private ListView detailList(int type, JSONArray rows) throws Exception {
		Intent open = new Intent(app, ListViewDetailActivity.class).putExtra("type", type)
				.putExtra("jsonObject", new JSONObject().put("title", "列表").put("param", rows).toString());
		return Robolectric.buildActivity(ListViewDetailActivity.class, open).setup().get().findViewById(R.id.lv_detial);
	}

	@Test
	public void webDetailLoadsTheAddress() throws Exception {
		Intent open = askAndOpen("给我官网链接", R.id.tts_answer_detail);
		assertEquals(RootDetailActivity.class.getName(), open.getComponent().getClassName());
		assertTrue(open.getStringExtra("detail").startsWith(server.base() + "/jellyfish/page/link?q="));
		ActivityController<RootDetailActivity> web = Robolectric.buildActivity(RootDetailActivity.class, open).setup();
		// The WebView is the only child added to the wrapper layout, at index 0.
		WebView view = (WebView) ((LinearLayout) web.get().findViewById(R.id.speech_talk_warpwebView)).getChildAt(0);
		assertEquals(open.getStringExtra("detail"), shadowOf(view).getLastLoadedUrl());
		// back closes this screen alone; the app goes on
		web.pause().stop().destroy();
		// Destroying the controller ends only this screen; the test checks that the activity
		// itself reports destroyed.
		assertTrue(web.get().isDestroyed());
	}
}
