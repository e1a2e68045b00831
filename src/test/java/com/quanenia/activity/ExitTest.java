/*
 * With music playing, the download pool in use, a cached ticket row in the local database and chat
 * messages shown, confirming the exit dialog from the back key must stop all of them and report
 * "end" to the server. Each piece of state is checked before the exit, so the assertions after it
 * show a change.
 */
package com.quanenia.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.quanenia.AroundBase;
import com.quanenia.R;
import com.quanenia.download.DownloadManager;
import com.quanenia.helper.LocalDatabase;
import com.quanenia.model.Track;
import com.quanenia.service.PlayerService;

import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class ExitTest extends AroundBase {
	@Test
	public void exitStopsEverythingAndSaysEnd() throws Exception {
		freshDownloads();
		ActionActivity a = openChat();
		ask("播放音乐", () -> a.findViewById(R.id.top_music).getVisibility() == View.VISIBLE);
		// Gives the shadow player a 215000 ms duration for the first track, so the service can
		// prepare and play it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.base() + "/jellyfish/music/0.mp3"),
				new ShadowMediaPlayer.MediaInfo(215000, 0));
		runPlayerIntents();
		assertTrue(PlayerService.serviceRunning);
		// Taken before the exit, so the shutdown check applies to this same executor.
		ThreadPoolExecutor downloads = DownloadManager.getInstance().getExecutor();
		LocalDatabase db = new LocalDatabase(app);
		// A ticket row keyed by route and "train_list". It is found before the exit, so its
		// absence afterwards shows the exit cleared the table.
		Track cached = new Track("北京-上海", "[]", "time", false, 1, 3, "train_list");
		db.insertRow("tickets", null, LocalDatabase.ticketToValues(cached));
		assertNotNull(db.findTicket("北京-上海", "train_list"));
		ListView rows = a.findViewById(R.id.messageList);
		assertTrue(rows.getAdapter().getCount() > 0);

		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("退出后音乐将停止播放，确定要退出吗？", shadowOf(exit).getMessage().toString());
		exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// after "end" is answered the app ends its process, which the test base refuses
		assertThrows(SecurityException.class, () -> waitFor("exit", () -> false));
		// The exit is reported as a Collect request tagged end.
		assertTrue(server.requests().contains("GET /jellyfish/Collect?tag=end"));
		assertTrue(a.isFinishing());
		assertTrue(downloads.isShutdown());
		assertEquals(View.GONE, a.findViewById(R.id.music_view).getVisibility());
		assertEquals(PlayerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		// The chat list is emptied, not only hidden.
		assertEquals(0, rows.getAdapter().getCount());
		assertNull(db.findTicket("北京-上海", "train_list"));
	}
}
