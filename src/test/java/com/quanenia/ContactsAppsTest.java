/*
 * Tests how the chat turns "call", "text" and "open" questions into rows of matching contacts or
 * installed apps, and what tapping such a row starts. A small in-process ContentProvider is
 * registered under the contacts authority so that the app's contact lookup reads its two fixed
 * people. The install helper registers launchable packages with the Robolectric package manager.
 * Each test opens the chat through the shared ChatCase base, asks a question, inspects the list
 * inside the reply row, clicks its first item and checks the intent the chat activity started.
 */
package com.quanenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.ListView;
import android.widget.TextView;

import com.quanenia.model.ListItem;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ContactsAppsTest extends ChatCase {

	/** The phone's contacts: 张三 and 李四. */
	public static class Contacts extends ContentProvider {
		/**
		 * Each entry is a name followed by its phone number; query filters these two rows and
		 * returns no others.
		 */
		private static final String[][] PEOPLE = { { "张三", "13800138000" }, { "李四", "13900139000" } };

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The cursor takes the caller's column list, and each added row has four values (name,
			// number, 0, 1), so a projection of any other length makes MatrixCursor reject the
			// row.
			MatrixCursor cursor = new MatrixCursor(projection);
			for (String[] p : PEOPLE) {
				// The first selection argument is matched after its % wildcards are removed, so
				// "%张三%" becomes "张三" and keeps only the first person.
				if (p[0].contains(args[0].replace("%", ""))) {
					cursor.addRow(new Object[] { p[0], p[1], 0, 1 });
				}
			}
			return cursor;
		}

		public boolean onCreate() {
			return true;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	@Test
	public void contactRowsDialOrText() {
		// Without this registration, content queries to the contacts authority would not reach the
		// Contacts provider above.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		openChat();
		String[][] cases = { { "打电话给张三", Intent.ACTION_DIAL, "tel:13800138000" },
				{ "发短信给李四", Intent.ACTION_SENDTO, "smsto:13900139000" } };
		for (String[] c : cases) {
			ListItem row = ask(c[0]);
			// Both the contact test and the app test expect view type 2, a row that holds the list
			// with id listview.
			assertEquals(2, row.getViewType());
			ListView contacts = row.getView().findViewById(R.id.listview);
			assertEquals(1, contacts.getAdapter().getCount());
			TextView name = contacts.getAdapter().getView(0, null, contacts).findViewById(R.id.phone_name);
			// The shown name has to be the tail of the question, as "打电话给张三" ends with "张三".
			assertTrue(c[0].endsWith(name.getText().toString()));
			// Clicking position 0 makes the row start either the dialer or the SMS screen,
			// depending on the verb in the question.
			contacts.performItemClick(null, 0, 0);
			Intent call = shadowOf(chat).getNextStartedActivity();
			assertEquals(c[1], call.getAction());
			assertEquals(Uri.parse(c[2]), call.getData());
		}

		// A bare number that matches no contact skips the list row; the dialer starts on its own
		// and the row count grows by exactly one.
		int rows = rows().size();
		type("打电话给10086");
		// The dialer is started only after the reply arrives, so the test polls instead of reading
		// the next activity straight away.
		waitFor("the dialer", () -> shadowOf(chat).peekNextStartedActivity() != null);
		Intent call = shadowOf(chat).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals(Uri.parse("tel:10086"), call.getData());
		assertEquals(rows + 1, rows().size());
	}

	@Test
	public void appRowLaunchesTheApp() {
		// Two apps are installed so the single row in the list shows that only the label named in
		// the question matches.
		install("com.example.calc", "计算器");
		install("com.example.notes", "记事本");
		openChat();
		ListItem row = ask("打开计算器");
		assertEquals(2, row.getViewType());
		ListView apps = row.getView().findViewById(R.id.listview);
		assertEquals(1, apps.getAdapter().getCount());
		TextView label = apps.getAdapter().getView(0, null, apps).findViewById(R.id.app_name);
		assertEquals("计算器", label.getText().toString());
		apps.performItemClick(null, 0, 0);
		Intent launch = shadowOf(chat).getNextStartedActivity();
		assertEquals(new ComponentName("com.example.calc", "com.example.calc.Main"), launch.getComponent());
	}

	/**
	 * Registers the package with a plain label and a Main activity filtered for MAIN plus
	 * LAUNCHER, which is what makes it count as a launchable app; any exception from adding the
	 * filter fails the test.
	 */
	private void install(String pkg, String label) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.nonLocalizedLabel = label;
		shadowOf(app.getPackageManager()).installPackage(info);
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		try {
			shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
