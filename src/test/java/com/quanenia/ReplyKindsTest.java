/*
 * Tests how each kind of server reply is shown in the chat and where its buttons and links lead.
 * Questions are sent with ask from ChatCase, the newest list child is inspected after the UI
 * idles, and clicks are followed through the next started intent. Some tests build a reply by hand
 * and hand it straight to the dispatcher's "talk" handler, so one reply can be replayed with
 * changed fields. Callback replies are checked through the requests the test server recorded.
 */
package com.quanenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.quanenia.activity.CraneActivity;
import com.quanenia.activity.ListViewDetailActivity;
import com.quanenia.activity.RootDetailActivity;
import com.quanenia.activity.TicketsMoreActivity;
import com.quanenia.common.LoadingWebViewClient;
import com.quanenia.model.ListItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ReplyKindsTest extends ChatCase {

	@Test
	public void eachReplyKindBecomesItsRow() {
		// Each case gives the question, the view type its row must have, and a text that must
		// appear somewhere in the shown row.
		Object[][] kinds = { { "北京天气", 14, "北京 今天" }, { "北京到上海的火车", 8, "北京到上海的火车" },
				{ "上海到广州的航班", 9, "上海到广州的航班" }, { "CA1501航班状态", 7, "CA1501 北京-" }, { "今天的新闻", 10, "城市地铁新线路今日开通试运营" },
				{ "最近的电影", 11, "星河彼岸" }, { "附近美食", 12, "老街面馆" }, { "彩票开奖", 13, "双色球" },
				{ "茅台股票", 6, "涨幅" }, { "故宫官网链接", 16, "相关网页" }, { "长城介绍", 1, "详细介绍" } };
		openChat();
		for (Object[] kind : kinds) {
			ListItem row = ask((String) kind[0]);
			assertEquals((String) kind[0], kind[1], row.getViewType());
			// All TextView texts in the row are joined with "|", so the expected piece may sit in
			// any child view.
			String text = texts(shownRow());
			assertTrue(kind[0] + ": " + text, text.contains((String) kind[2]));
		}
	}

	@Test
	public void callbackRepliesAreFollowedUp() {
		LocationClient.setPlace("上海", 31.23, 121.47);
		openChat();
		assertTrue(ask("现在几点").getKey().startsWith("现在是"));
		// Only the prefix is matched because the trailing longmillis value changes on each run.
		assertTrue(asked("GET /jellyfish/Callback?input=现在几点&action=callback&processor=time&type=time&longmillis="));
		assertTrue(ask("我在哪").getKey().startsWith("您现在在上海附近（经度121.47，纬度31.23）"));
		assertTrue(ask("今天的汇率").getKey().startsWith("为您查到：今日参考汇率"));
		// The exchange-rate callback first fetches a page and then posts its HTML back to the
		// Callback endpoint.
		assertTrue(asked("GET /jellyfish/page/fetch?q=汇率"));
		assertTrue(asked("POST /jellyfish/Callback content=<html>"));
	}

	@Test
	public void geoCallbackWithoutAPlaceSaysSo() {
		openChat();
		assertEquals("未定位到您现在的位置，请重试", ask("我在哪").getKey());
		// With no place set, the geo reply is answered locally with the retry message and no
		// Callback request is sent.
		assertTrue(server.requests().stream().noneMatch(r -> r.contains("/Callback")));
	}

	@Test
	public void moreAndDetailOpenTheirScreens() throws Exception {
		openChat();
		ask("北京到上海的火车");
		Intent more = clickInLastRow(R.id.inner_more);
		assertEquals(TicketsMoreActivity.class.getName(), more.getComponent().getClassName());
		// The train More intent carries the route title, view type 8, page 3 and all ten items as
		// a JSON array string.
		assertEquals("北京-上海", more.getStringExtra("title"));
		assertEquals(8, more.getIntExtra("viewType", 0));
		assertEquals(3, more.getIntExtra("page", 0));
		assertEquals(10, new JSONArray(more.getStringExtra("jsonArray")).length());
		ask("上海到广州的航班");
		more = clickInLastRow(R.id.inner_more);
		assertEquals(9, more.getIntExtra("viewType", 0));
		assertEquals(2, more.getIntExtra("page", 0));

		// The news, movie, food and lottery rows all open ListViewDetailActivity with their type
		// and the whole reply JSON.
		for (String[] list : new String[][] { { "今天的新闻", "10" }, { "最近的电影", "11" }, { "附近美食", "12" }, { "彩票开奖", "13" } }) {
			ListItem row = ask(list[0]);
			more = clickInLastRow(R.id.inner_more);
			assertEquals(ListViewDetailActivity.class.getName(), more.getComponent().getClassName());
			assertEquals(Integer.parseInt(list[1]), more.getIntExtra("type", 0));
			assertEquals(row.getJson().toString(), new JSONObject(more.getStringExtra("jsonObject")).toString());
		}

		ask("茅台股票");
		TextView html = shownRow().findViewById(R.id.tv_speech_answer);
		Spanned text = (Spanned) html.getText();
		// The stock answer is HTML, so its first ClickableSpan acts as the link and is clicked
		// directly.
		text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(html);
		Intent detail = opened(RootDetailActivity.class);
		// The detail extra is the stock page on the test server with the question URL-encoded in
		// q.
		assertEquals(server.base() + "/jellyfish/page/stock?q=%E8%8C%85%E5%8F%B0%E8%82%A1%E7%A5%A8", detail.getStringExtra("detail"));

		ListItem link = ask("故宫官网链接");
		detail = clickInLastRow(R.id.tts_answer_detail);
		assertEquals(RootDetailActivity.class.getName(), detail.getComponent().getClassName());
		// A link reply passes its href unchanged as the detail address.
		assertEquals(link.getJson().getString("href"), detail.getStringExtra("detail"));

		ListItem longAnswer = ask("长城介绍");
		detail = clickInLastRow(R.id.tts_answer_detail);
		// A long answer's detail button opens CraneActivity, which shows the full answer text.
		CraneActivity crane = Robolectric.buildActivity(CraneActivity.class, detail).setup().get();
		assertEquals(longAnswer.getKey(), ((TextView) crane.findViewById(R.id.tv_text_detail)).getText().toString());
	}

	@Test
	public void eachWebRowDismissesItsOwnLoadingDialog() {
		openChat();
		WebView web = new WebView(chat);
		LoadingWebViewClient first = new LoadingWebViewClient(chat);
		first.onPageStarted(web, "about:blank", null);
		Dialog loading = ShadowDialog.getLatestDialog();
		// A second client is created after the first page started; the first must still dismiss
		// the dialog it showed itself.
		new LoadingWebViewClient(chat);
		first.onPageFinished(web, "about:blank");
		assertFalse(loading.isShowing());
	}

	@Test
	public void aShortTrainListInARecycledRowHasNoMoreButton() throws Exception {
		openChat();
		// The reply is copied so it can be changed without touching the stored row.
		JSONObject reply = new JSONObject(ask("北京到上海的火车").getJson().toString());
		JSONArray rows = reply.getJSONArray("param");
		// Replays the train reply with only two items and page 1, so the row has nothing more to
		// show.
		talk(reply.put("param", new JSONArray().put(rows.get(0)).put(rows.get(1))).put("page", 1));
		int n = list().getAdapter().getCount();
		// The view built for row n-2 is passed as convertView for row n-1, so the row is drawn
		// over a recycled one whose More button may have been visible.
		View row = list().getAdapter().getView(n - 1, list().getAdapter().getView(n - 2, null, list()), list());
		assertEquals(View.GONE, row.findViewById(R.id.inner_more).getVisibility());
	}

	@Test
	public void aServerNoticeLinkWithoutTheStockBrowserOpensInTheApp() throws Exception {
		openChat();
		// The stock reply is replayed as a server_notice to check that path renders its link too.
		talk(new JSONObject(ask("茅台股票").getJson().toString()).put("action", "server_notice"));
		// With activity checks on, an intent that no activity resolves fails, so the link cannot
		// go to an outside browser.
		shadowOf(app).checkActivities(true);
		TextView html = shownRow().findViewById(R.id.tv_speech_answer);
		Spanned text = (Spanned) html.getText();
		text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(html);
		assertEquals(server.base() + "/jellyfish/page/stock?q=%E8%8C%85%E5%8F%B0%E8%82%A1%E7%A5%A8",
				opened(RootDetailActivity.class).getStringExtra("detail"));
	}

	/**
	 * Bypasses the server and hands the reply straight to the "talk" handler, then idles so the
	 * new row is drawn.
	 */
	private void talk(JSONObject reply) {
		QuaneniaApplication.getInstance().getDispatcher().getHandler("talk").handle(reply);
		idleFor(100);
	}

	/**
	 * Takes the next started intent and fails unless it targets the given screen.
	 */
	private Intent opened(Class<?> screen) {
		Intent intent = shadowOf(chat).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private Intent clickInLastRow(int id) {
		View button = shownRow().findViewById(id);
		// The button has to be visible before it is clicked, so a hidden button fails here instead
		// of silently starting nothing.
		assertEquals(View.VISIBLE, button.getVisibility());
		button.performClick();
		return shadowOf(chat).getNextStartedActivity();
	}

	/** The newest row as the chat list shows it. */
	private View shownRow() {
		// Idling first lets the list lay out the newest row before its last child is read.
		idleFor(100);
		return list().getChildAt(list().getChildCount() - 1);
	}

	private static String texts(View v) {
		List<String> out = new ArrayList<>();
		collect(v, out);
		return String.join("|", out);
	}

	/**
	 * Walks the view tree depth first; a TextView, including subclasses such as Button, adds its
	 * text, and each ViewGroup is searched child by child.
	 */
	private static void collect(View v, List<String> out) {
		if (v instanceof TextView) {
			out.add(((TextView) v).getText().toString());
		} else if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}
}
