/*
 * Checks that the chat's "talk" reply handler turns each server answer into exactly one chat row.
 * Answers are fetched from the test server over HTTP. Each is handed over as plain text or, per
 * card kind, as the JSON answer with its action replaced. After each answer, the adapter must gain
 * one row whose type is what ListItem.resolveType gives, whose JSON is that same object, and whose
 * view can be built.
 */
package com.quanenia.activity;

import static org.junit.Assert.*;

import com.quanenia.AppTestBase;
import com.quanenia.QuaneniaApplication;
import com.quanenia.model.ListItem;
import com.quanenia.weather.ChatDispatcher;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class TalkHandlerTest extends AppTestBase {
	/** What the server stand-in answers to the question, as NetService would receive it. */
	private String ask(String question, String more) throws Exception {
		// more is appended unencoded after the question, so it has to start with &.
		URL url = new URL(server.base() + "/jellyfish/TalkToSomoBot?input=" + URLEncoder.encode(question, "UTF-8") + more);
		try (InputStream in = url.openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private ListItem last(ActionActivity a) {
		return (ListItem) a.chatAdapter.getItem(a.chatAdapter.getCount() - 1);
	}

	@Test
	public void talkHandlerTurnsTextAndEveryCardKindIntoChatRows() throws Exception {
		ActionActivity a = Robolectric.buildActivity(ActionActivity.class).setup().get();
		// Building the activity registers it as the application's load listener.
		assertSame(a, QuaneniaApplication.getInstance().getLoadListener());
		ChatDispatcher.ReplyHandler talk = QuaneniaApplication.getInstance().getDispatcher().getHandler("talk");

		String text = ask("今天心情不错", "");
		talk.handle(text);
		idleFor(10);
		// Plain text yields a type 1 row keyed by the text itself.
		assertEquals(1, last(a).getViewType());
		assertEquals(text, last(a).getKey());
		assertNotNull(a.chatAdapter.getView(a.chatAdapter.getCount() - 1, null, a.messageList));

		String stock = ask("股票行情", "");
		// The last five kinds reuse the stock answer, since only the action field differs between
		// them.
		String[][] kinds = { { "train_list", ask("北京到上海的火车", "") }, { "flight_list", ask("北京到广州的航班", "") },
				{ "news_list", ask("今天的新闻", "") }, { "movie_list", ask("最近的电影", "") }, { "life_list", ask("附近的美食", "") },
				{ "lorrery_list", ask("彩票开奖", "") }, { "weather", ask("上海天气", "") },
				{ "crane", ask("附近有什么", "&type=crane&x=116.4&y=39.9") }, { "link", ask("官网网址", "") },
				{ "flight", ask("CA1501", "") }, { "stock", stock }, { "simple_html", stock }, { "news", stock },
				{ "movie", stock }, { "server_notice", stock } };
		for (String[] kind : kinds) {
			// put replaces whatever action the server sent.
			JSONObject reply = new JSONObject(kind[1]).put("action", kind[0]);
			int rows = a.chatAdapter.getCount();
			talk.handle(reply);
			idleFor(10);
			assertEquals(kind[0], rows + 1, a.chatAdapter.getCount());
			ListItem item = last(a);
			assertEquals(kind[0], ListItem.resolveType(kind[0]), item.getViewType());
			assertSame(reply, item.getJson());
			// List kinds also carry the title as their tag and the page count as total pages,
			// which must exceed 1 so there is more to load.
			if (kind[0].matches("train_list|flight_list")) {
				assertEquals(reply.getString("title"), item.getTag());
				assertEquals(reply.getInt("page"), item.getTotalPages());
				assertTrue(item.getTotalPages() > 1);
			}
			assertNotNull(kind[0], a.chatAdapter.getView(a.chatAdapter.getCount() - 1, null, a.messageList));
		}
	}
}
