/*
 * Moves through the launcher screen, the guide screen when it appears, and the chat screen, then
 * feeds each input line and pumps the phone until that line is answered. settle drives everything:
 * each pass idles the main looper, hands started services on, prints new rows and asks the line's
 * done check. answered reads the asked and replied flags set while printing, plus the player start
 * counters, so these are reset before each line.
 */
package com.quanenia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.iflytek.ui.RecognizerDialog;
import com.quanenia.activity.ActionActivity;
import com.quanenia.activity.LogoActivity;
import com.quanenia.activity.ShowActivity;
import com.quanenia.model.ListItem;
import com.quanenia.service.NetService;
import com.quanenia.service.PlayerService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The start command (./start): runs the app from its launcher screen as a phone would and says or
 * types each line given in -Dlines (one per line; "say:" speaks it), printing the chat rows as they
 * appear and saving the chat screen to target/chat.png. Not a test: surefire runs it only by name.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class ChatStart extends AppTestBase {
	/**
	 * Row labels are indexed by ListItem view type; empty slots and types past the 19 entries
	 * print as "行" plus the number.
	 */
	private static final String[] KINDS = { "问", "答", "列表", "", "", "", "HTML答案", "航班卡片", "火车列表", "航班列表",
			"新闻列表", "电影列表", "周边列表", "彩票列表", "天气卡片", "", "链接答案", "", "点播输入框" };
	/**
	 * Identity, not equals, decides which rows were already printed, so two rows with equal
	 * content are each printed.
	 */
	private final Set<Object> printed = Collections.newSetFromMap(new IdentityHashMap<>());
	private ActionActivity chat;
	/**
	 * Counts PlayerService start commands and also serves as their start id.
	 */
	private int playerStarts;
	/**
	 * The value of playerStarts when the current line began; a higher count means this line
	 * started music.
	 */
	private int lineStarts;
	private boolean asked;
	private boolean replied;

	@Test
	public void start() throws Exception {
		// Clears the flag that AppTestBase sets, so this launch sends its start request and update
		// check as a first run of the process would.
		QuaneniaApplication.started = false;
		warmUpGraphics();
		LocationClient.setPlace(System.getProperty("city", "北京"), 39.9, 116.4);
		// the phone's part: its contacts, and a fixed length for any song the app plays
		Robolectric.setupContentProvider(ContactsAppsTest.Contacts.class, ContactsContract.AUTHORITY);
		// Every song reports a length of 200000 ms with a 10 ms preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(song -> new ShadowMediaPlayer.MediaInfo(200000, 10));
		Activity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		// The splash screen gets up to 3000 ms of looper time to start its successor.
		Intent next = waitForActivity(logo, 3000);
		Activity screen = Robolectric.buildActivity(
				Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		if (screen instanceof ShowActivity) {
			System.out.println("== 引导页，点“开始”");
			screen.findViewById(R.id.startBtn).performClick();
			next = nextActivity(screen);
			screen = Robolectric.buildActivity(ActionActivity.class, next).setup().get();
		}
		chat = (ActionActivity) screen;
		System.out.println("== 聊天窗");
		// A done check that never holds just runs one second of start-up and prints its rows; 1000
		// is not above the threshold, so no "no answer" note follows.
		settle(1000, () -> false);
		String lines = System.getProperty("lines", "");
		// "say: 天气" speaks "天气"; any other non-blank line is typed.
		for (String line : lines.split("\n")) {
			if (line.trim().isEmpty()) {
				continue;
			}
			asked = replied = false;
			lineStarts = playerStarts;
			if (line.startsWith("say:")) {
				say(line.substring(4).trim());
			} else {
				type(line);
			}
			settle(15000, this::answered);
			// Music is reported from the player bar only when this line caused a PlayerService
			// start.
			if (playerStarts > lineStarts) {
				System.out.println("[音乐] " + text(R.id.music_name) + " - " + text(R.id.music_artist)
						+ (PlayerService.playing ? " (播放中)" : ""));
			}
		}
		File png = new File("target/chat.png");
		saveScreen(png);
		System.out.println("== 截图: " + png.getAbsolutePath());
	}

	private void say(String words) {
		if (chat.findViewById(R.id.root_speaker_view).getVisibility() != View.VISIBLE) {
			chat.findViewById(R.id.btn_input_speaker).performClick();
		}
		chat.findViewById(R.id.root_speaker).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		((RecognizerDialog) ShadowDialog.getLatestDialog()).say(words);
	}

	private void type(String words) {
		if (chat.findViewById(R.id.root_writer_view).getVisibility() != View.VISIBLE) {
			chat.findViewById(R.id.btn_input_writer).performClick();
		}
		((EditText) chat.findViewById(R.id.root_writer_text)).setText(words);
		chat.findViewById(R.id.root_writer_send).performClick();
	}

	/** A reply row after the new question, a screen the reply opened, or music this line started. */
	private boolean answered() {
		// Each call takes one started activity off the queue, so every opened screen prints once.
		// Intents without a component, such as the dialer's, print their action and data.
		Intent opened = nextActivity(chat);
		if (opened != null && opened.getComponent() != null) {
			System.out.println("   -> 打开 " + opened.getComponent().getShortClassName() + " " + opened.getExtras());
		} else if (opened != null) {
			System.out.println("   -> 打开 " + opened.getAction() + " " + opened.getData());
		}
		// An opened screen counts as an answer, because replies such as alarms start a screen
		// instead of adding a row.
		return replied || opened != null || playerStarts > lineStarts;
	}

	private String text(int id) {
		return ((TextView) chat.findViewById(id)).getText().toString();
	}

	private interface Done {
		boolean done();
	}

	/** Runs the phone: main looper, the services the app starts, printing rows as they come. */
	private void settle(long maxMillis, Done done) throws Exception {
		long end = System.currentTimeMillis() + maxMillis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			handOnServices();
			printNewRows();
			if (done.done()) {
				// After success, the clock moves 300 ms on so delayed posts run, and their rows
				// are printed too.
				idleFor(300);
				printNewRows();
				return;
			}
			Thread.sleep(20);
		}
		if (maxMillis > 1000) {
			System.out.println("   (没有回答)");
		}
	}

	private Intent waitForActivity(Activity from, long millis) {
		// The looper clock advances in 100 ms steps, 30 steps for 3000 ms, with a check for a
		// started activity after each.
		for (long t = 0; t < millis; t += 100) {
			idleFor(100);
			Intent next = nextActivity(from);
			if (next != null) {
				return next;
			}
		}
		throw new AssertionError("the splash screen did not move on");
	}

	private void handOnServices() {
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			String name = intent.getComponent().getClassName();
			// NetService is started once; later intents for it, and intents for any other service,
			// are dropped.
			if (name.equals(NetService.class.getName()) && netService == null) {
				startNetService();
			} else if (name.equals(PlayerService.class.getName())) {
				if (playerService == null) {
					// The first PlayerService intent creates the service, and every intent, the
					// first included, is then delivered as a start command.
					playerService = Robolectric.buildService(PlayerService.class, intent).create();
				}
				playerService.withIntent(intent).startCommand(0, ++playerStarts);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private List<ListItem> messages() {
		try {
			// Copies the adapter's static message list, read by reflection, so rows added during
			// printing do not disturb the loop.
			return new ArrayList<>((List<ListItem>) field(com.quanenia.chat.MessageAdapter.class, "messages").get(null));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private void printNewRows() {
		ListView list = chat.findViewById(R.id.messageList);
		List<ListItem> rows = messages();
		for (int i = 0; i < rows.size(); i++) {
			ListItem item = rows.get(i);
			if (!printed.add(item)) {
				continue;
			}
			int kind = item.getViewType();
			// replied is updated before asked, so a question row never counts as its own reply.
			// For a question row followed by an answer row, the first sets asked and the second
			// sets replied.
			replied |= asked && kind != 0;
			asked |= kind == 0;
			String label = kind < KINDS.length && !KINDS[kind].isEmpty() ? KINDS[kind] : "行" + kind;
			List<String> lines = new ArrayList<>();
			// The row is built from the list's adapter at the same index, so the adapter must hold
			// the messages in the same order.
			View row = list.getAdapter().getView(i, null, list);
			if (row != null) {
				row.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
				texts(row, lines, null);
			}
			// Types 0, 1 and 15 print as a single question or answer line; other rows print their
			// label and at most six text lines.
			if (kind <= 1 || kind == 15) {
				System.out.println((kind == 0 ? "问: " : "答: ") + String.join(" ", lines));
				continue;
			}
			System.out.println("[" + label + "]");
			for (int n = 0; n < lines.size() && n < 6; n++) {
				System.out.println("   " + lines.get(n));
			}
		}
	}

	/** Visible texts of a row, one line each; a row of an inner list is one line. */
	private static void texts(View v, List<String> out, StringBuilder inRow) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Edit fields are skipped so typed input is not printed.
		if (v instanceof TextView && !(v instanceof EditText)) {
			String text = ((TextView) v).getText().toString().trim();
			if (!text.isEmpty()) {
				if (inRow != null) {
					inRow.append(inRow.length() > 0 ? "  " : "").append(text.replace('\n', ' '));
				} else {
					out.add(text.replace('\n', ' '));
				}
			}
		} else if (v instanceof ListView) {
			ListView lv = (ListView) v;
			for (int i = 0; i < lv.getAdapter().getCount(); i++) {
				StringBuilder line = new StringBuilder();
				texts(lv.getAdapter().getView(i, null, lv), out, line);
				if (line.length() > 0) {
					out.add(line.toString());
				}
			}
		} else if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				texts(g.getChildAt(i), out, inRow);
			}
		}
	}

	/**
	 * The native graphics library sets up its JNI class table on first use; on the image loaders'
	 * threads that fails (java/nio/FloatBuffer not found), so it is done once on the main thread.
	 */
	private void warmUpGraphics() throws Exception {
		File file = new File(app.getCacheDir(), "warm.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// A 2×2 PNG is written so that file, stream and resource decoding each run once on
			// this thread.
			Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		BitmapFactory.decodeFile(file.getPath());
		try (FileInputStream in = new FileInputStream(file)) {
			BitmapFactory.decodeStream(in);
		}
		BitmapFactory.decodeResource(app.getResources(), R.drawable.somo_loading);
	}

	private void saveScreen(File file) throws Exception {
		View decor = chat.getWindow().getDecorView();
		// Draws the window's decor view at its laid-out size and writes it as a PNG, creating the
		// parent folder if needed.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
