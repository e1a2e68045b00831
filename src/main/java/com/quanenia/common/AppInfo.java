/*
 * Holds app-wide static state: server endpoints, the version the server advertises, the installed
 * version and the current user id. fetchVersionInfo downloads version.json through HttpHelper.get
 * and overwrites newVersionCode, newVersionName and apkName. getVersionInfo then pairs those
 * values with the installed version code. recordLogin resolves the user id, inserts or refreshes
 * that user's row in the local "user" table and tracks the previous user in AppSettings.
 * getCurrentUserId returns null until recordLogin has run.
 */
package com.quanenia.common;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.quanenia.QuaneniaApplication;
import com.quanenia.data.AppSettings;
import com.quanenia.helper.LocalDatabase;
import com.quanenia.helper.LogUtils;
import com.quanenia.helper.PalmUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AppInfo {

	/**
	 * Replaced by the server's "apkname" value whenever parseVersionInfo gets that far.
	 */
	public static String apkName = "assistant.apk";

	public static String chatUrl = "https://www.app-server.example/jellyfish/TalkToSomoBot?";

	/**
	 * Base for the update check; fetchVersionInfo appends version.json to it.
	 */
	public static String apkDownloadUrl = "https://www.app-server.example/jellyfish/apk/";

	public static String collectUrl = "https://www.app-server.example/jellyfish/Collect?";

	/**
	 * Stays 0 until a fetch runs, and is set to -1 when fetching or parsing throws.
	 */
	public static int newVersionCode = 0;

	public static String newVersionName = "";

	/**
	 * Read once, when the class is first loaded.
	 */
	public static String externalStoragePath = Environment.getExternalStorageDirectory().getPath();

	/** 应用程序数据根目录 */
	public static String dataDirPath = "//data//data//com.quanenia//files";

	public static int speechType = 0;

	private static String currentUserId;

	/**
	 * Null until getLocalVersionName succeeds; a failed lookup leaves it null, so the next call
	 * tries again.
	 */
	private static String cachedVersionName = null;

	/**
	 * Returns the installed package's versionCode, or -1 if the package lookup fails.
	 */
	public static int getVersionCode(Context context) {
		int verCode = -1;
		try {
			verCode = context.getPackageManager().getPackageInfo("com.quanenia", 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return verCode;
	}

	/**
	 * Makes a synchronous network request through fetchVersionInfo. newVerCode is -1 after a
	 * failed fetch, and it keeps its earlier value when the request returned null.
	 */
	public static HashMap getVersionInfo() {
		int verCode = AppInfo.getVersionCode(QuaneniaApplication.getInstance().getApplicationContext());
		fetchVersionInfo();
		int newVerCode = AppInfo.newVersionCode;
		HashMap map = new HashMap();
		map.put("verCode", verCode);
		map.put("newVerCode", newVerCode);
		return map;
	}

	/**
	 * @Description: 获取本地登陆用户id
	 */
	public static void recordLogin(Context context, LocalDatabase localDatabase) {

		if ("".trim().length() == 0) {
			currentUserId = PalmUtils.getUserId(context);// 获取设置的号码
		} else {
			currentUserId = "";// 获取用户的id
		}
		String preUserId = AppSettings.getString("pre_user_id");// 之前的用户名
		boolean same = currentUserId.equalsIgnoreCase(preUserId);


		Map map = localDatabase.findUser(currentUserId);

		boolean contain = false;
		// 上次登陆时间
		String lastLoginTime = "";

		String today = PalmUtils.getTodayDateString();

		// The last entry's key decides whether the user exists, and its value is the stored login
		// date. An empty map leaves contain false, so a new row is inserted.
		for (Object o : map.entrySet()) {
			Map.Entry<Boolean, String> entry = (Map.Entry<Boolean, String>) o;
			contain = entry.getKey();
			lastLoginTime = entry.getValue();
		}

		if (!contain) {
			ContentValues values = new ContentValues();
			values.put("user_id", currentUserId);
			values.put("last_login_time", today);
			localDatabase.insertRow("user", "user_id", values);
		} else {
			// Dates are compared as strings from getTodayDateString, so the row is rewritten at
			// most once per day per user.
			if (!today.equals(lastLoginTime)) {
				ContentValues values = new ContentValues();
				values.put("last_login_time", today);
				localDatabase.updateRows("user", values, "user_id=?", new String[] { currentUserId });
			}
		}
		// On a user switch the new id becomes pre_user_id. pre_login_time is replaced by this
		// user's stored date only if it already holds non-blank text.
		if (!same) {
			AppSettings.putString("pre_user_id", currentUserId);
			String preLoginTime = AppSettings.getString("pre_login_time");
			if (preLoginTime.trim().length() != 0) {
				AppSettings.putString("pre_login_time", lastLoginTime);
			}
		}
	}

	/**
	 * 获取服务端上的最新版本信息
	 */
	public static void fetchVersionInfo() {
		try {
			String url = AppInfo.apkDownloadUrl + "version.json";
			String version = HttpHelper.get(url);
			// A null body from HttpHelper.get leaves every version field untouched.
			if (version != null) {
				JSONArray versionArr = new JSONArray(version);
				if (versionArr.length() != 0) {
					// Each element may map a version name to its own version object, and the first
					// element holding the installed name wins. Example: with "2.1" installed,
					// [{"2.0":{...}},{"2.1":{...}}] uses the object under "2.1".
					for (int i = 0, len = versionArr.length(); i < len; i++) {
						JSONObject json = versionArr.getJSONObject(i);
						String versionName = AppInfo.getLocalVersionName();
						if (!json.isNull(versionName)) {
							JSONObject versionJson = (JSONObject) json.get(versionName);
							parseVersionInfo(versionJson);
							return;
						}
					}
					// No element names the installed version, so the first element itself must
					// carry verCode, verName and apkname.
					JSONObject versionJson = versionArr.getJSONObject(0);
					parseVersionInfo(versionJson);
				}
				// else 服务端异常，未给出版本信息
			}
		} catch (Exception e) {
			LogUtils.logInfo(e.toString());
			// Parse failures land here too: code and name are reset, but apkName keeps its
			// previous value.
			newVersionCode = -1;
			newVersionName = "";
		}
	}

	/**
	 * Fields are set in order, so a missing key throws after the earlier fields were already
	 * written; fetchVersionInfo's catch then resets code and name.
	 */
	private static void parseVersionInfo(JSONObject versionJson) throws JSONException {
		newVersionCode = versionJson.getInt("verCode");
		newVersionName = versionJson.getString("verName");
		apkName = versionJson.getString("apkname");
	}

	public static String getLocalVersionName() {
		String versionName;
		if (cachedVersionName != null) {
			versionName = cachedVersionName;
		} else {
			try {
				cachedVersionName = QuaneniaApplication.getInstance().getApplicationContext().getPackageManager().getPackageInfo("com.quanenia", 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			versionName = cachedVersionName;
		}
		return versionName;
	}

	public static String getCurrentUserId() {
		return currentUserId;
	}

}
