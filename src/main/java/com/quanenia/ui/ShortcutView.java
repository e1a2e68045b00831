/*
 * Sidebar of user shortcuts. The constructors build a key-to-value map from two parallel
 * string-array resources. onFinishInflate reads the saved names from the "pre_shortcut" setting,
 * appends an "add" entry and binds them to the list with a click listener. handleShortcut turns a
 * clicked key into a listener call: "crane" in any case calls onFinished, a mapped key calls
 * onProgress with its value and 20, and other keys do nothing. No call is made until setListener
 * has been given a listener.
 */
package com.quanenia.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.quanenia.QuaneniaApplication;
import com.quanenia.R;
import com.quanenia.data.AppSettings;
import com.quanenia.chat.ShortcutAdapter;
import com.quanenia.common.LoadListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Shortcut sidebar */
public class ShortcutView extends LinearLayout {
	Context context;
	private Map<String, String> shortcutMap;
	String[] shortcutNames;
	
	private ListView shortcutList;
	private List<String> shortcuts;
	private int slidingWidth;
	private LoadListener listener;

	public ShortcutView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initData();
	}

	public ShortcutView(Context context) {
		super(context);
		this.context = context;
		initData();
	}

	private void initData() {
		shortcutMap = new HashMap<String, String>();
		String[] shortcutKeys = getResources().getStringArray(R.array.shortcut_keys);
		String[] shortcutValues = getResources().getStringArray(R.array.shortcut_values);
		int length = shortcutKeys.length;
		// The keys array sets the loop count; a shorter values array throws
		// ArrayIndexOutOfBoundsException, extra values are ignored, and a repeated key keeps its
		// last value.
		for (int i = 0; i < length; i++) {
			shortcutMap.put(shortcutKeys[i], shortcutValues[i]);
		}

		shortcuts = new ArrayList<String>();
	}

	/** get sliding width */
	public final int getSlidingWidth() {
		// Screen width minus the shortcut panel width, e.g. 720 - 240 = 480, cached once positive.
		if (slidingWidth <= 0) {
			slidingWidth = QuaneniaApplication.SCREEN_WIDTH - (int) context.getResources().getDimension(R.dimen.slidingmenu_shortcut_width);
		}
		return slidingWidth;
	}

	public final void setListener(LoadListener listener) {
		this.listener = listener;
	}

	/** click a shortcut */
	final protected void handleShortcut(String key) {
		try {
			// Exceptions from the listener or lookup below are caught and printed rather than
			// passed to the caller.
			if (listener == null || key == null) {
				return;
			}
			if (key.equalsIgnoreCase("crane")) {
				listener.onFinished();
				return;
			}
			String value = shortcutMap.get(key);
			if (value != null) {
				listener.onProgress(value, 20);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** load the saved shortcuts into the list */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		shortcutList = (ListView) findViewById(R.id.shortcut_listView);
		// Starts from an empty list so the entries are rebuilt from the setting each time.
		if (shortcuts.size() > 0) {
			shortcuts.removeAll(shortcuts);
		}
		String shortcutString = AppSettings.getString("pre_shortcut");
		if (shortcutString == null || shortcutString.trim().length() == 0) {
			shortcutNames = null;
		} else {
			// "a/b" gives two names and "a" one; split drops trailing empty strings, so "a/b/"
			// also gives two, but "a//b" keeps an empty middle entry. A blank setting gives no
			// names.
			if (shortcutString.contains("/")) {
				shortcutNames = shortcutString.split("/");
			} else {
				shortcutNames = new String[] {shortcutString};
			}
		}
		if (shortcutNames != null && shortcutNames.length > 0) {
			int length = shortcutNames.length;
			for (int i = 0; i < length; i++) {
				shortcuts.add(shortcutNames[i]);
			}
		}
		// "add" is always the last row, even when no shortcuts are saved.
		shortcuts.add("add");
		ShortcutAdapter shortcutAdapter = new ShortcutAdapter(shortcuts, context);
		shortcutList.setAdapter(shortcutAdapter);
		shortcutList.setOnItemClickListener(new ShortcutItemClickListener(this));
	}
}
