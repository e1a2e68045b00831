/*
 * Tests the ticket list screen that opens from a chat train row. It covers paging by footer tap or
 * pull, sorting by time or price, caching loaded pages across closes, opening a row's detail, and
 * the tickets cache after an upgrade from database version 5. openTickets goes through the chat,
 * so the screen gets the intent the app builds, and it waits for the first sorted page. Later
 * steps count server requests to show when pages come from the cache.
 */
package com.quanenia.activity;

import static org.junit.Assert.*;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;

import com.quanenia.AroundBase;
import com.quanenia.R;
import com.quanenia.data.DatabaseHelper;
import com.quanenia.helper.LocalDatabase;
import com.quanenia.ui.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class TicketsMoreTest extends AroundBase {
	private TicketsMoreActivity screen;

	@Test
	public void pagesSortsCachesAndOpensRows() throws Exception {
		ActivityController<TicketsMoreActivity> c = openTickets();
		screen = c.get();
		Intent more = screen.getIntent();
		// The first page holds 10 trains, and time is the default sort.
		assertEquals(10, screen.ticketList.size());
		assertTrue(((RadioButton) screen.findViewById(R.id.btn_tickets_time)).isChecked());

		// A footer tap asks for page 2 in the current sort, as the recorded request line shows.
		loadMore(20);
		assertSorted("time");
		assertTrue(server.requests().contains("GET /jellyfish/TalkToSomoBot?&input=北京到上海的火车&page=2&sort=time"));
		// Changing the sort reloads from page 1, so the list drops back to 10 rows.
		screen.findViewById(R.id.btn_tickets_price).performClick();
		waitFor("price page 1", () -> screen.ticketList.size() == 10 && !screen.refreshing);
		assertSorted("price");
		loadMore(20);
		// closed before its last page: the reopened list goes on from page 3
		c.pause().stop().destroy();
		int asked = server.requests().size();
		c = Robolectric.buildActivity(TicketsMoreActivity.class, more).setup();
		screen = c.get();
		assertSorted("price");
		loadMore(23);
		assertTrue(screen.lastPage);
		assertEquals(asked + 1, server.requests().size());
		assertTrue(server.requests().get(asked).contains("page=3&sort=price"));
		asked++;
		// Switching back to time sends no request, so those rows come from the cache.
		screen.findViewById(R.id.btn_tickets_time).performClick();
		assertSorted("time");
		assertEquals(asked, server.requests().size());

		LoadMoreListView list = screen.findViewById(R.id.tickets_list);
		// Row 0 opens RootDetailActivity with its linkmore as the detail extra.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent detail = nextActivity(screen);
		assertEquals(RootDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(((JSONObject) screen.ticketList.get(0)).getString("linkmore"), detail.getStringExtra("detail"));

		List<String> shown = names();
		c.pause().stop().destroy();
		// A third open must restore the same rows in the same order: all 23, lastPage set, the
		// time button checked, and no request.
		screen = Robolectric.buildActivity(TicketsMoreActivity.class, more).setup().get();
		assertEquals(shown, names());
		list = screen.findViewById(R.id.tickets_list);
		// The footer row is not counted.
		assertEquals(23, list.getAdapter().getCount() - list.getFooterViewsCount());
		assertTrue(screen.lastPage);
		assertEquals(asked, server.requests().size());
		assertTrue(((RadioButton) screen.findViewById(R.id.btn_tickets_time)).isChecked());
	}

	@Test
	public void ticketsCachedAfterUpgradeFromVersion5() throws Exception {
		// an install at database version 5, its tickets table without sort and category
		SQLiteDatabase old = new DatabaseHelper(app).getWritableDatabase();
		// Rebuilds the version 5 shape. msg_type is dropped from message, and tickets is recreated
		// without sort and category. Setting version 5 makes the next helper open run the upgrade.
		old.execSQL("ALTER TABLE message DROP COLUMN msg_type");
		old.execSQL("DROP TABLE tickets");
		old.execSQL("CREATE TABLE tickets(_id integer primary key autoincrement, title VARCHAR UNIQUE, totalpage INTEGER, nowpage INTEGER, tickets TEXT)");
		old.setVersion(5);
		old.close();
		openTickets().pause().stop().destroy();
		// The upgraded table must store the train list under its title and action.
		assertNotNull(new LocalDatabase(app).findTicket("北京-上海", "train_list"));
	}

	@Test
	public void aSecondPullDuringALoadAsksForThePageOnce() {
		screen = openTickets().get();
		LoadMoreListView list = screen.findViewById(R.id.tickets_list);
		// Scrolls to the last row so the pulls happen at the end of the list.
		list.setSelection(list.getCount() - 1);
		idleFor(100);
		// Two full pulls back to back; the second comes before page 2 has returned.
		for (int pull = 0; pull < 2; pull++) {
			list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 400, 0));
			list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 200, 0));
			list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 200, 0));
		}
		waitFor("page 2", () -> screen.ticketList.size() >= 20);
		// Extra idle time so that a duplicate request, if one were sent, would arrive before the
		// count.
		idleFor(500);
		assertEquals(1, server.requests().stream().filter(r -> r.contains("page=2")).count());
	}

	/**
	 * Opens the tickets screen from the chat's train row. A fresh screen asks the server again for its
	 * sorted first page; that answer is awaited, so that it cannot come after a later page or a close.
	 */
	private ActivityController<TicketsMoreActivity> openTickets() {
		openChat();
		askForRow("北京到上海的火车").findViewById(R.id.inner_more).performClick();
		Intent more = nextActivity(chat.get());
		assertEquals(TicketsMoreActivity.class.getName(), more.getComponent().getClassName());
		ActivityController<TicketsMoreActivity> c = Robolectric.buildActivity(TicketsMoreActivity.class, more).setup();
		waitFor("the sorted first page", () -> !c.get().refreshing);
		return c;
	}

	private void loadMore(int size) {
		LoadMoreListView list = screen.findViewById(R.id.tickets_list);
		// The footer is the adapter's last item; a fresh view for it is built and clicked.
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		footer.performClick();
		waitFor("page of " + size, () -> screen.ticketList.size() == size);
	}

	private List<String> names() {
		List<String> n = new ArrayList<>();
		for (Object o : screen.ticketList) {
			n.add(((JSONObject) o).optString("no"));
		}
		return n;
	}

	private void assertSorted(String key) {
		for (int i = 1; i < screen.ticketList.size(); i++) {
			JSONObject a = (JSONObject) screen.ticketList.get(i - 1), b = (JSONObject) screen.ticketList.get(i);
			String x = a.optString(key), y = b.optString(key);
			// Prices drop the leading currency sign and compare as numbers, so ¥463 sorts before
			// ¥553. Times compare as strings, which works because the hours are zero-padded.
			int cmp = key.equals("price") ? Integer.compare(Integer.parseInt(x.substring(1)), Integer.parseInt(y.substring(1))) : x.compareTo(y);
			assertTrue(key + " " + x + " > " + y, cmp <= 0);
		}
	}
}
