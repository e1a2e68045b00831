/*
 * Exercises the download screen and DownloadManager under Robolectric against two local HTTP
 * sources: the test base's server for the apk and a reference song, and a per-test HttpServer on a
 * free loopback port. setUp reads the song bytes first, because every handler of that server
 * serves slices of the array. The root handler sends half the body and then trickles 10-byte
 * pieces until the shared latch `release` is counted down, which gives a test a window where a
 * task is mid-download. A request that carries a Range header gets only the tail, which is how a
 * resumed task finishes. stopSlow counts the latch down before stopping, so a handler still inside
 * its loop ends.
 */
package com.quanenia.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quanenia.AroundBase;
import com.quanenia.R;
import com.quanenia.chat.DownloadAdapter;
import com.quanenia.common.AppInfo;
import com.quanenia.download.DownloadManager;
import com.quanenia.download.DownloadTask;
import com.quanenia.model.DownloadInfo;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class DownloadsTest extends AroundBase {
	/**
	 * Shared between the test thread and the handler threads. It is counted down once, by a test
	 * to end the trickle or by stopSlow; later countDown calls have no effect.
	 */
	private final CountDownLatch release = new CountDownLatch(1);
	private HttpServer slow;
	/**
	 * The reference song, loaded in setUp. It is both the source of every served body and the
	 * expected content of each finished file.
	 */
	private byte[] song;

	@Before
	public void setUp() throws Exception {
		freshDownloads();
		try (InputStream in = new URL(server.base() + "/jellyfish/music/3.mp3").openStream()) {
			song = in.readAllBytes();
		}
		// a slow link: the first request stops half way until released, a resumed one gets the rest
		slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		slow.createContext("/", ex -> {
			String range = ex.getRequestHeaders().getFirst("Range");
			// Takes the offset from a header of the form "bytes=N-": index 6 skips "bytes=" and
			// the dash ends the number, so "bytes=9000-" gives 9000. A request without Range
			// starts at 0.
			int from = range == null ? 0 : Integer.parseInt(range.substring(6, range.indexOf('-')));
			// The declared length is the bytes left from the offset, so a song of 20000 bytes
			// resumed at 9000 announces 11000. Status 206 marks a partial reply.
			ex.sendResponseHeaders(range == null ? 200 : 206, song.length - from);
			int at = range == null ? song.length / 2 : song.length;
			ex.getResponseBody().write(song, from, at - from);
			try {
				// Each round waits up to 200 ms for the latch and then pushes 10 more bytes, so
				// progress creeps just past one half. The loop ends once the latch is released or
				// fewer than 11 bytes remain.
				while (!release.await(200, TimeUnit.MILLISECONDS) && at < song.length - 10) {
					ex.getResponseBody().write(song, at, 10);
					ex.getResponseBody().flush();
					at += 10;
				}
			} catch (InterruptedException e) {
			}
			// Writes whatever is left, so the body always reaches the length declared above.
			ex.getResponseBody().write(song, at, song.length - at);
			ex.close();
		});
		// A length of 0 makes the JDK server use chunked transfer encoding, so the client gets no
		// Content-Length and must read until the stream ends.
		slow.createContext("/chunked", ex -> {
			ex.sendResponseHeaders(200, 0);
			ex.getResponseBody().write(song);
			ex.close();
		});
		// Closes without sending any status line, so the download fails.
		slow.createContext("/gone", ex -> ex.close());
		slow.start();
	}

	@org.junit.After
	public void stopSlow() {
		// Released before stopping, so a handler still waiting in its loop finishes its body
		// instead of trickling on.
		release.countDown();
		slow.stop(0);
	}

	@Test
	public void listsRefreshPauseResumeDeleteAndInstall() throws Exception {
		DownloadManager.getInstance().addTask(new DownloadTask(new DownloadInfo(AppInfo.apkName,
				AppInfo.apkDownloadUrl + AppInfo.apkName, ".apk", "2.0")));
		// A one-element array lets the lambda hand back the intent it found, because a lambda can
		// only capture effectively final locals.
		Intent[] install = new Intent[1];
		// The first started activity is the install prompt that follows the finished apk.
		waitFor("apk", () -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertInstalls(install[0]);
		// Sizes start at 0. The path is served by the root context of the slow server.
		DownloadTask mp3 = new DownloadTask(new DownloadInfo("远方", "白露", ".mp3", 0, 0, "http://127.0.0.1:" + slow.getAddress().getPort() + "/music/3.mp3", ""));
		DownloadManager.getInstance().addTask(mp3);
		// Reaching half means the first block has arrived and the handler is now trickling.
		waitFor("half", () -> mp3.getInfo().getStart() >= song.length / 2);

		DownloadActivity screen = fromSettings(6, DownloadActivity.class);
		ListView current = screen.findViewById(R.id.download_current_list);
		ListView done = screen.findViewById(R.id.download_completed_list);
		idleFor(1000);
		assertEquals(1, current.getChildCount());
		assertEquals(1, done.getChildCount());
		// The size text is a megabyte pair followed by padding and a percentage. The regex accepts
		// any value from 50% to 59%, because the trickle moves progress on while the screen
		// refreshes.
		assertTrue(((TextView) current.getChildAt(0).findViewById(R.id.download_item_size)).getText().toString().matches("0.01M/0.02M +5\\d%"));
		// A running download cannot be deleted: the menu answers with a toast and leaves the row
		// in place.
		contextMenu(current, 0, "删除条目同时删除文件");
		assertEquals("文件正在下载中，请先停止下载再删除", ShadowToast.getTextOfLatestToast());
		current.getChildAt(0).findViewById(R.id.download_control).performClick();
		assertEquals("任务暂停", ShadowToast.getTextOfLatestToast());
		// The latch is released only after the pause, so the handler ends its loop and its
		// connection closes. The pool then has no active thread.
		release.countDown();
		waitFor("pause", () -> DownloadManager.getInstance().getExecutor().getActiveCount() == 0);
		// The paused file is still short, so the resume below has to fetch the rest with a Range
		// request.
		assertTrue(mp3.getInfo().getStart() < song.length);
		idleFor(1000);
		assertEquals(1, current.getChildCount());
		current.getChildAt(0).findViewById(R.id.download_control).performClick();
		assertEquals("任务启动", ShadowToast.getTextOfLatestToast());
		// Two completed tasks: the apk and the song.
		waitFor("resumed", () -> DownloadManager.getInstance().getCompletedTasks().size() == 2);
		idleFor(1000);
		assertEquals(0, current.getChildCount());
		assertEquals(2, done.getChildCount());
		File file = DownloadManager.getLocalFile(mp3.getInfo());
		// Byte equality shows the resumed tail was appended at the right offset.
		assertArrayEquals(song, java.nio.file.Files.readAllBytes(file.toPath()));

		// Row 0 of the completed list is the apk here. After it is deleted together with its file,
		// row 0 becomes the song, and removing that entry leaves its file on disk.
		contextMenu(done, 0, "安装");
		assertInstalls(shadowOf(app).getNextStartedActivity());
		File apk = new File(Environment.getExternalStorageDirectory(), AppInfo.apkName);
		assertTrue(apk.exists());
		contextMenu(done, 0, "删除条目同时删除文件");
		assertFalse(apk.exists());
		contextMenu(done, 0, "删除条目（不删除文件）");
		assertTrue(file.exists());
		assertEquals(0, done.getAdapter().getCount());
		// The database listing with argument 2 is empty once both entries are gone.
		assertEquals(0, DownloadManager.getDatabase().listDownloads(2).size());
	}

	@Test
	public void aRowOfAFinishedTaskShowsTheProgressOfABigDownload() {
		ArrayList<DownloadTask> tasks = new ArrayList<>();
		tasks.add(new DownloadTask(new DownloadInfo("远方", "白露", ".mp3", 5242880, 5242880, "http://127.0.0.1/music/3.mp3", "")));
		tasks.add(new DownloadTask(new DownloadInfo("全能", "", ".apk", 30000000, 60000000, "http://127.0.0.1/quanenia.apk", "")));
		DownloadAdapter adapter = new DownloadAdapter(app, tasks);
		// Row 1 is built from the view of the finished row 0. The assertions show that a reused
		// view gets its progress bar shown again and its text rewritten.
		View row = adapter.getView(1, adapter.getView(0, null, null), null);
		assertEquals(View.VISIBLE, row.findViewById(R.id.download_item_progress).getVisibility());
		// M is bytes / 1048576 with two decimals: 30000000 gives 28.61 and 60000000 gives 57.22,
		// and half of the total gives 50%.
		assertEquals("28.61M/57.22M     50%", ((TextView) row.findViewById(R.id.download_item_size)).getText().toString());
	}

	@Test
	public void aMissingApkIsNotInstalled() throws Exception {
		DownloadManager.getInstance().addTask(new DownloadTask(new DownloadInfo(AppInfo.apkName,
				AppInfo.apkDownloadUrl + AppInfo.apkName, ".apk", "2.0")));
		waitFor("apk", () -> shadowOf(app).getNextStartedActivity() != null);
		// Deletes the downloaded apk after its install prompt, so the menu's install finds no
		// file.
		assertTrue(new File(Environment.getExternalStorageDirectory(), AppInfo.apkName).delete());
		DownloadActivity screen = fromSettings(6, DownloadActivity.class);
		contextMenu(screen.findViewById(R.id.download_completed_list), 0, "安装");
		assertEquals("安装文件不存在", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void theChosenApkIsInstalled() throws Exception {
		DownloadManager.getInstance().addTask(new DownloadTask(new DownloadInfo("assistant-1.9.apk",
				AppInfo.apkDownloadUrl + "assistant-1.9.apk", ".apk", "1.9")));
		waitFor("apk", () -> shadowOf(app).getNextStartedActivity() != null);
		DownloadActivity screen = fromSettings(6, DownloadActivity.class);
		contextMenu(screen.findViewById(R.id.download_completed_list), 0, "安装");
		Intent install = shadowOf(app).getNextStartedActivity();
		AppInfo.apkName = "assistant.apk";
		assertTrue(install.getData().getPath().endsWith("/assistant-1.9.apk"));
	}

	@Test
	public void aChunkedSongCompletesAndADroppedOneSaysSo() throws Exception {
		String base = "http://127.0.0.1:" + slow.getAddress().getPort();
		DownloadTask chunked = new DownloadTask(new DownloadInfo("远方", "白露", ".mp3", 0, 0, base + "/chunked/3.mp3", ""));
		DownloadManager.getInstance().addTask(chunked);
		// The completion toast is the task's name followed by "下载完成".
		waitFor("chunked song", () -> "远方下载完成".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(DownloadManager.getInstance().getCompletedTasks().contains(chunked));
		assertArrayEquals(song, java.nio.file.Files.readAllBytes(DownloadManager.getLocalFile(chunked.getInfo()).toPath()));
		// The "/gone" source closes without replying, so this task fails and shows the retry
		// notice.
		DownloadManager.getInstance().addTask(new DownloadTask(new DownloadInfo("晴天", "白露", ".mp3", 0, 0, base + "/gone/0.mp3", "")));
		waitFor("failure notice", () -> "下载出现异常请重试".equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * An install prompt is an ACTION_VIEW intent with the package-archive MIME type, whose data
	 * path ends in the current AppInfo.apkName.
	 */
	private static void assertInstalls(Intent intent) {
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("application/vnd.android.package-archive", intent.getType());
		assertTrue(intent.getData().getPath().endsWith("/" + AppInfo.apkName));
	}
}
