/*
 * Turns server replies into chat-screen messages by posting them to the chat activity's uiHandler,
 * or by starting a screen directly. Only "talk" is registered. TalkHandler branches on the reply's
 * "action": list types become ListItem rows, music becomes a song map, and alarms open
 * SetRemindActivity. Contact actions dial, text or list contacts, app searches list installed
 * apps, and anything else is sent as its "param" text. Every path reaches the chat screen through
 * the application's load listener, so that listener must be the ActionActivity before any reply
 * arrives.
 */
package com.quanenia.weather;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quanenia.QuaneniaApplication;
import com.quanenia.R;
import com.quanenia.activity.ActionActivity;
import com.quanenia.activity.SetRemindActivity;
import com.quanenia.chat.AppListAdapter;
import com.quanenia.helper.PalmUtils;
import com.quanenia.model.Article;
import com.quanenia.model.ListItem;
import com.quanenia.model.NameValuePair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 对话结果分发：把服务端的回复变成聊天窗的消息
 */
public final class ChatDispatcher {

	public interface ReplyHandler {
		void handle(Object reply);
	}

	/**
	 * getHandler returns null for any name other than "talk".
	 */
	private final Map<String, ReplyHandler> handlers = new HashMap<String, ReplyHandler>();

	public ChatDispatcher() {
		handlers.put("talk", new TalkHandler());
	}

	public ReplyHandler getHandler(String name) {
		return handlers.get(name);
	}

	/** 聊天窗注册的监听即 ActionActivity */
	static ActionActivity chatActivity() {
		// A listener of another type makes this cast throw ClassCastException, and a null listener
		// makes send throw NullPointerException.
		return (ActionActivity) QuaneniaApplication.getInstance().getLoadListener();
	}

	static void send(int what, Object obj) {
		Handler handler = chatActivity().uiHandler;
		// The message is queued on the handler's looper, so the chat screen handles it later, not
		// inside this call.
		handler.sendMessage(handler.obtainMessage(what, obj));
	}

	private static final class TalkHandler implements ReplyHandler {
		@Override
		public void handle(Object reply) {
			// A non-JSON reply is shown in its string form, and a null reply becomes the text
			// "null".
			if (!(reply instanceof JSONObject)) {
				send(1, String.valueOf(reply));
				return;
			}
			JSONObject json = (JSONObject) reply;
			String action = json.optString("action");
			// resolveType gives -1 for actions that are not list types, which passes control to
			// the named actions below.
			int type = ListItem.resolveType(action);
			if (type != -1) {
				ListItem item = new ListItem();
				item.setViewType(type);
				item.setJson(json);
				item.setTag(json.optString("title"));
				// Only view types 8 and 9 carry a page count; optInt gives 0 when "page" is
				// missing.
				if (type == 8 || type == 9) {
					item.setTotalPages(json.optInt("page"));
				}
				send(3, item);
			} else if ("music".equals(action)) {
				send(5, buildMusicMap(json));
			} else if ("alarmclock".equals(action)) {
				ActionActivity activity = chatActivity();
				Intent intent = new Intent(activity, SetRemindActivity.class);
				intent.putExtra("voice", json.optString("param"));
				intent.putExtra("date", json.optString("date"));
				activity.startActivity(intent);
			} else if ("find_contact".equals(action) || "dial".equals(action) || "sms".equals(action)) {
				showContacts(json.optString("name"), action);
			} else if ("app".equals(action)) {
				showApps(json.optString("name"));
			} else {
				send(1, json.optString("param"));
			}
		}
	}

	static Map<String, Object> buildMusicMap(JSONObject json) {
		List<Article> musics = new ArrayList<Article>();
		JSONArray songs = json.optJSONArray("musics");
		// A missing "musics" array gives an empty list, because the null check stops the loop at
		// once.
		for (int i = 0; songs != null && i < songs.length(); i++) {
			JSONObject song = songs.optJSONObject(i);
			musics.add(new Article(-1, song.optString("title"), song.optString("singer"), song.optInt("duration"), "",
					song.optString("url")));
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("currentId", 0);
		map.put("musics", musics);
		return map;
	}

	/** 查找联系人：号码直接拨打，名字列出匹配的联系人 */
	static void showContacts(String name, final String action) {
		final ActionActivity activity = chatActivity();
		HashMap result = PalmUtils.queryContacts(activity, name);
		// With the "flag" key present, name is dialled as given; otherwise "phoneList" holds
		// NameValuePair entries whose values are the numbers.
		if (result.containsKey("flag")) {
			dial(activity, name, action);
			return;
		}
		final List contacts = (List) result.get("phoneList");
		// The dialog goes to the chat as message 3. Tapping a row dials that entry's value with
		// the same action, so sms still opens the composer.
		send(3, PalmUtils.createListDialog(activity, contacts, new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dial(activity, ((NameValuePair) contacts.get(position)).getValue(), action);
			}
		}));
	}

	static void dial(ActionActivity activity, String number, String action) {
		Intent intent = "sms".equals(action) ? new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number))
				: new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
		activity.startActivity(intent);
	}

	/** 列出名称匹配的已安装应用，点击打开 */
	static void showApps(String name) {
		final ActionActivity activity = chatActivity();
		final List apps = PalmUtils.searchInstalledApps(activity, name);
		View view = LayoutInflater.from(activity).inflate(R.layout.speech_list, null);
		ListView listView = (ListView) view.findViewById(R.id.listview);
		listView.setAdapter(new AppListAdapter(activity, apps));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Each entry is a PackageInfo; tapping a package that has no launch intent does
				// nothing.
				String packageName = ((android.content.pm.PackageInfo) apps.get(position)).packageName;
				Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
				if (intent != null) {
					activity.startActivity(intent);
				}
			}
		});
		PalmUtils.setListViewHeight(listView, 0);
		// The list view is carried in a ListItem of view type 2 with an empty key, posted with
		// code 3 like the rows above.
		ListItem item = new ListItem("", 2);
		item.setView(view);
		send(3, item);
	}
}
