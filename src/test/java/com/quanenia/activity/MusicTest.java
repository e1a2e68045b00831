/*
 * Plays music through the chat screen's "播放音乐" reply and the player view's buttons, checking the
 * title and the service's MediaPlayer after each step. The buttons act through intents to
 * PlayerService, so click runs the queued player intents and idles before anything is read. The
 * track order is 0 晴天的海, 1 风吹麦浪, 2 城市的灯, 3 远方. The second test drives PlayerController directly,
 * including commands sent before any playlist exists.
 */
package com.quanenia.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quanenia.AppTestBase;
import com.quanenia.R;
import com.quanenia.download.DownloadManager;
import com.quanenia.download.DownloadTask;
import com.quanenia.model.Article;
import com.quanenia.player.PlayerController;
import com.quanenia.service.PlayerService;
import com.quanenia.ui.MusicPlayerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class MusicTest extends AppTestBase {
	ActionActivity chat;

	void click(int id) {
		chat.findViewById(id).performClick();
		runPlayerIntents();
		idleFor(100);
	}

	String song() {
		return ((TextView) chat.findViewById(R.id.music_name)).getText().toString();
	}

	MediaPlayer player() throws Exception {
		// Reads the service's "mediaPlayer" field, so the checks see the player that is actually
		// in use.
		return (MediaPlayer) read(playerService.get(), "mediaPlayer");
	}

	@Test
	public void musicReplyPlaysAndTheButtonsControlIt() throws Exception {
		for (int i = 0; i < 4; i++) {
			// Each track gets a 200000 ms duration and a 10 ms preparation delay in the shadow
			// player.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.base() + "/jellyfish/music/" + i + ".mp3"),
					new ShadowMediaPlayer.MediaInfo(200000, 10));
		}
		startNetService();
		chat = Robolectric.buildActivity(ActionActivity.class).setup().get();
		chat.findViewById(R.id.btn_input_writer).performClick();
		((EditText) chat.findViewById(R.id.root_writer_text)).setText("播放音乐");
		chat.findViewById(R.id.root_writer_send).performClick();
		MusicPlayerView view = chat.findViewById(R.id.music_view);
		waitFor("music reply", () -> view.getVisibility() == View.VISIBLE);
		runPlayerIntents();
		idleFor(100);
		assertEquals(View.VISIBLE, chat.findViewById(R.id.top_music).getVisibility());
		assertEquals("晴天的海", song());
		assertTrue(player().isPlaying());
		// playMode is 1 while playing and 2 after a pause.
		assertEquals(1, MusicPlayerView.playMode);

		click(R.id.music_next);
		assertEquals("风吹麦浪", song());
		assertTrue(player().isPlaying());
		// Previous from the first track wraps to the last, so two presses from track 1 land on
		// track 3.
		click(R.id.music_previous);
		click(R.id.music_previous);
		assertEquals("远方", song());
		assertTrue(player().isPlaying());

		click(R.id.music_play);
		assertFalse(player().isPlaying());
		assertEquals(2, MusicPlayerView.playMode);
		click(R.id.music_play);
		assertTrue(player().isPlaying());

		SeekBar seek = chat.findViewById(R.id.music_seekbar);
		// The listener is called directly with fromUser true; the seek reaches the player only
		// after the player intents run.
		shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 60000, true);
		runPlayerIntents();
		assertEquals(60000, player().getCurrentPosition());

		click(R.id.music_list);
		ListView list = chat.findViewById(R.id.root_musi_listview);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(4, list.getAdapter().getCount());
		shadowOf(list).populateItems();
		// Choosing position 2 plays track 2.
		list.performItemClick(list.getChildAt(2), 2, 2);
		runPlayerIntents();
		idleFor(100);
		assertEquals("城市的灯", song());
		assertTrue(player().isPlaying());

		// The row's download icon queues 1.mp3. The task may already have finished, so pending and
		// completed tasks are both searched.
		list.getChildAt(1).findViewById(R.id.music_item_image).performClick();
		assertEquals(app.getString(R.string.downlod_added_success), ShadowToast.getTextOfLatestToast());
		List<Object> tasks = new ArrayList<>(DownloadManager.getInstance().getPendingTasks());
		tasks.addAll(DownloadManager.getInstance().getCompletedTasks());
		assertTrue(tasks.stream().anyMatch(t -> ((DownloadTask) t).getInfo().getUrl().equals(server.base() + "/jellyfish/music/1.mp3")));

		// The top button toggles the player view and also hides the playlist.
		chat.findViewById(R.id.top_music).performClick();
		assertEquals(View.GONE, view.getVisibility());
		assertEquals(View.GONE, list.getVisibility());
		chat.findViewById(R.id.top_music).performClick();
		assertEquals(View.VISIBLE, view.getVisibility());

		// Close stops PlayerService and hides both the view and the top button. Next with the
		// emptied playlist then answers with a toast.
		click(R.id.music_close);
		assertEquals(View.GONE, view.getVisibility());
		assertEquals(View.GONE, chat.findViewById(R.id.top_music).getVisibility());
		Intent stopped = shadowOf(app).getNextStoppedService();
		assertEquals(PlayerService.class.getName(), stopped.getComponent().getClassName());
		click(R.id.music_next);
		// the queued song's "下载完成" toast may come after it
		assertTrue(ShadowToast.showedToast("当前播放列表为空，请说您想听的歌曲"));
	}

	@Test
	public void serviceCommandsWithoutAPlayer() throws Exception {
		// A controller released on a fresh start, followed by next and previous with no playlist,
		// must not fail.
		new PlayerController(app).release();
		PlayerController controller = new PlayerController(app);
		controller.next();
		controller.previous();
		runPlayerIntents();
		String url = server.base() + "/jellyfish/music/0.mp3";
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(200000, 10));
		controller.setIndex(0);
		controller.openPlaylist(new ArrayList<>(List.of(new Article(-1, "晴天的海", "白露", 200000, null, url))));
		controller.play();
		runPlayerIntents();
		idleFor(100);
		assertTrue(player().isPlaying());
		// stopped within a second of the start: nothing runs on for the released player
		controller.stop();
		runPlayerIntents();
		idleFor(1000);
		// After a stop, a seek still reaches the service's player and sets its position.
		controller.seekTo(60000);
		runPlayerIntents();
		idleFor(100);
		assertEquals(60000, player().getCurrentPosition());
	}
}
