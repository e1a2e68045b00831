/*
 * Covers the launcher splash and the guide pages. splash() builds LogoActivity and checks that
 * nothing starts before the window is visible. It then lets the fade run out, after which the
 * stored version code decides whether the guide or the chat opens. With no network, a notice
 * appears, and either of its buttons closes the splash without starting anything. The guide test
 * swipes ShowActivity's pages with synthetic touches and checks the page index and the scroll
 * offset.
 */
package com.quanenia.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.quanenia.AppTestBase;
import com.quanenia.R;
import com.quanenia.common.AppInfo;
import com.quanenia.data.AppSettings;
import com.quanenia.ui.ShowScrollLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class SplashGuideTest extends AppTestBase {
	/** Starts the launcher; once its window draws, the logo's 2 s fade runs frame by frame to its end. */
	private LogoActivity splash() {
		ActivityController<LogoActivity> c = Robolectric.buildActivity(LogoActivity.class).create().start().resume();
		assertNull(nextActivity(c.get()));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		c.visible();
		// 2100 ms covers the 2 s fade with a small margin.
		idleFor(2100);
		return c.get();
	}

	private String next(LogoActivity a) {
		assertTrue(a.isFinishing());
		return nextActivity(a).getComponent().getClassName();
	}

	@Test
	public void firstStartOfVersionOpensGuideLaterStartsChatShortcutsSeededOnce() {
		LogoActivity a = splash();
		assertEquals(ShowActivity.class.getName(), next(a));
		// The first start stores the installed version code and seeds the default shortcuts.
		assertEquals(AppInfo.getVersionCode(app), AppSettings.getInt("app_vercode"));
		assertEquals("crane/weather/lottery/news", AppSettings.getString("pre_shortcut"));

		// A changed shortcut list survives a start at the same version, so it is not reseeded
		// then.
		AppSettings.putString("pre_shortcut", "news/music");
		assertEquals(ActionActivity.class.getName(), next(splash()));
		assertEquals("news/music", AppSettings.getString("pre_shortcut"));

		// A stored code one below the installed one counts as a new version and opens the guide
		// again.
		AppSettings.putInt("app_vercode", AppInfo.getVersionCode(app) - 1);
		assertEquals(ShowActivity.class.getName(), next(splash()));
	}

	@Test
	public void withoutNetworkNoticeButtonsCloseTheSplash() {
		// With null active network info, the splash sees no connection.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		for (int button : new int[] { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE }) {
			// Reset so that getLatestAlertDialog returns this round's dialog, not the previous
			// round's.
			ShadowAlertDialog.reset();
			LogoActivity a = splash();
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(d.isShowing());
			assertEquals(app.getString(R.string.no_net_tip), shadowOf(d).getMessage().toString());
			assertFalse(a.isFinishing());
			d.getButton(button).performClick();
			idleFor(10);
			assertTrue(a.isFinishing());
			assertNull(nextActivity(a));
		}
	}

	private static void swipe(ShowActivity a, float from, float to) {
		long t = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		// Four events 20 ms apart at y 200: down at from, a move a third of the way, a move to the
		// end, then up. For w 300 swiping .8 to .2, x runs 240, 180, 60, 60.
		float[] xs = { from, (from * 2 + to) / 3, to, to };
		for (int i = 0; i < actions.length; i++) {
			MotionEvent e = MotionEvent.obtain(t, t + i * 20, actions[i], xs[i], 200, 0);
			a.getWindow().getDecorView().dispatchTouchEvent(e);
			e.recycle();
		}
	}

	@Test
	public void guidePagesSwipeAndStartOpensChat() throws Exception {
		ShowActivity a = Robolectric.buildActivity(ShowActivity.class).setup().get();
		ShowScrollLayout pages = a.findViewById(R.id.ScrollLayout);
		int w = pages.getWidth();
		assertTrue(w > 0);
		assertEquals(3, pages.getChildCount());

		// Leftward swipes go 0→1→2, and a third one stays on the last of three pages. A rightward
		// swipe goes back to 1 and a leftward one returns to 2. scrollX equals page × width.
		int[] expected = { 1, 2, 2, 1, 2 };
		float[][] moves = { { .8f, .2f }, { .8f, .2f }, { .8f, .2f }, { .2f, .8f }, { .8f, .2f } };
		for (int i = 0; i < moves.length; i++) {
			swipe(a, moves[i][0] * w, moves[i][1] * w);
			assertEquals(expected[i], read(a, "currentPage"));
			assertEquals(expected[i] * w, pages.getScrollX());
		}
		// A drag of a tenth of the width leaves the page unchanged.
		swipe(a, .5f * w, .4f * w);
		assertEquals(2, read(a, "currentPage"));

		a.findViewById(R.id.startBtn).performClick();
		assertEquals(ActionActivity.class.getName(), nextActivity(a).getComponent().getClassName());
		assertTrue(a.isFinishing());
	}
}
