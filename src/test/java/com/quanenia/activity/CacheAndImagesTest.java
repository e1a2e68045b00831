/*
 * Tests the image cache shared by the chat's weather and movie rows. Cached images are files at
 * paths from FileUtils.resolvePath, with rows in the LocalDatabase "cache" table holding an
 * overdue time; expired entries are removed when the chat opens and again on each resume. Requests
 * to the test server show that images already cached are not fetched again, and stale or locked
 * files are overwritten in full. The movie adapter's in-memory LruCache is checked separately.
 */
package com.quanenia.activity;

import static org.junit.Assert.*;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.util.LruCache;
import android.widget.ImageView;
import android.widget.ListView;

import com.quanenia.AroundBase;
import com.quanenia.R;
import com.quanenia.chat.MovieListAdapter;
import com.quanenia.helper.FileUtils;
import com.quanenia.helper.LocalDatabase;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.nio.channels.FileLock;
import java.nio.file.Files;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

public class CacheAndImagesTest extends AroundBase {
	/**
	 * Opened in the test so it reads the same cache table the app writes.
	 */
	private LocalDatabase db;

	@Test
	public void imagesLoadOnceAndExpiredCacheGoesOnEachResume() throws Exception {
		// Cache files are kept only while external storage reports itself mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		db = new LocalDatabase(app);
		File old = expiredImage("old");
		openChat();
		waitFor("first clean", () -> !old.exists() && !db.isCached("old"));

		for (int round = 0; round < 2; round++) {
			showsImages("北京天气", R.id.speech_weather_list, 6);
			showsImages("最近有什么电影", R.id.innerlist_list, 5);
			// The count stays 11 (6 weather plus 5 movie images) after the second round, so
			// repeated rows read their images from the cache.
			assertEquals(11, server.requests().stream().filter(r -> r.startsWith("GET /jellyfish/img/")).count());
		}
		// The cache key is the decimal String.hashCode of the full image URL.
		String weather = String.valueOf((server.base() + "/jellyfish/img/weather0.png").hashCode());
		assertTrue(db.isCached(weather));

		File older = expiredImage("older");
		// A new expired entry is removed on resume while the fresh weather image and its file
		// stay.
		chat.pause().resume();
		waitFor("clean on resume", () -> !older.exists() && !db.isCached("older"));
		assertTrue(db.isCached(weather));
		assertTrue(new File(FileUtils.resolvePath(app, weather)).exists());
	}

	@Test
	public void oldOrLockedFilesAtTheCachePathGetTheWholeImage() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// files left without their rows, longer than the images; another holder locks one
		File[] files = new File[6];
		for (int k = 0; k < files.length; k++) {
			String key = String.valueOf((server.base() + "/jellyfish/img/weather" + k + ".png").hashCode());
			files[k] = new File(FileUtils.resolvePath(app, key));
			Files.write(files[k].toPath(), new byte[4096]);
		}
		// The lock on the first file is held while the images load and is released by closing its
		// channel.
		FileLock lock = new RandomAccessFile(files[0], "rw").getChannel().lock();
		openChat();
		showsImages("北京天气", R.id.speech_weather_list, 6);
		lock.channel().close();
		for (int k = 0; k < files.length; k++) {
			try (InputStream served = new URL(server.base() + "/jellyfish/img/weather" + k + ".png").openStream()) {
				// Each file has to match the served bytes exactly, so none of the longer old
				// content may remain.
				assertArrayEquals(served.readAllBytes(), Files.readAllBytes(files[k].toPath()));
			}
		}
	}

	@Test
	public void movieImagesPastFourMegabytesAreEvicted() throws Exception {
		// The adapter's image cache is read by reflection; each bitmap holds 1024 × 512 pixels at
		// 4 bytes, 2 MiB each.
		LruCache cache = (LruCache) read(new MovieListAdapter(app, new JSONArray(), null, 5), "imageCache");
		for (int i = 0; i < 3; i++) {
			cache.put("poster" + i, Bitmap.createBitmap(1024, 512, Bitmap.Config.ARGB_8888));
		}
		// After three puts the first poster is evicted and the newest is kept.
		assertNull(cache.get("poster0"));
		assertNotNull(cache.get("poster2"));
	}

	/**
	 * Adds a cache row whose overdue time is one second in the past and creates an empty file at
	 * its path, so the next clean must remove both.
	 */
	private File expiredImage(String key) throws Exception {
		ContentValues values = new ContentValues();
		values.put("overdue", String.valueOf(System.currentTimeMillis() - 1000));
		values.put("urlpath", key);
		db.insertRow("cache", "overdue", values);
		File f = new File(FileUtils.resolvePath(app, key));
		assertTrue(f.createNewFile());
		return f;
	}

	/**
	 * Checks the row's item count, then waits until each image has a drawable and no running
	 * animation; in the weather list only item 0 uses the big image view.
	 */
	private void showsImages(String question, int listId, int images) {
		ListView list = askForRow(question).findViewById(listId);
		assertEquals(images, list.getChildCount());
		waitFor("images of " + question, () -> {
			for (int i = 0; i < images; i++) {
				ImageView image = list.getChildAt(i).findViewById(listId == R.id.innerlist_list ? R.id.moiveitem_iv_img
						: i == 0 ? R.id.speech_weather_big_image : R.id.speech_weather_small_image);
				if (image.getDrawable() == null || image.getAnimation() != null) {
					return false;
				}
			}
			return true;
		});
	}
}
