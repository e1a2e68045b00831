/*
 * Static helpers for an Android app: media-store and contact lookups, installed-package searches,
 * list sizing, screenshot sharing, an APK install intent, small text and date formatting, and
 * gathering device and user details. The methods keep no state of their own and share it only
 * through AppSettings: buildLocationParam saves the location string that buildUserInfo later
 * reads, and getUserId caches the device id on first use. Queries close their cursors in finally
 * blocks, and most failures are logged or printed and turned into a fallback (-1, null or an empty
 * result) instead of being thrown. sendTagRequest hands work to NetService and defaults to a
 * StopServiceCallback.
 */
package com.quanenia.helper;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.quanenia.QuaneniaApplication;
import com.quanenia.R;
import com.quanenia.chat.PhoneContactAdapter;
import com.quanenia.common.AppInfo;
import com.quanenia.common.EventCallback;
import com.quanenia.common.UserInfo;
import com.quanenia.data.AppSettings;
import com.quanenia.model.Article;
import com.quanenia.model.GeoPoint;
import com.quanenia.model.ListItem;
import com.quanenia.model.NameValuePair;
import com.quanenia.model.RequestEntry;
import com.quanenia.service.NetService;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Pattern;

public final class PalmUtils {

	/** 星期名称 */
	private static String[] WEEKDAY_NAMES = { "日", "一", "二", "三", "四", "五", "六" };

	/**
	 * Column order matters: queryContacts reads index 0 as the name and index 1 as the number.
	 */
	private static String[] CONTACT_PROJECTION = { 
		ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,	// 名字
		ContactsContract.CommonDataKinds.Phone.NUMBER, 			// 号码
		ContactsContract.CommonDataKinds.Phone.PHOTO_ID, 		// 头像
		ContactsContract.CommonDataKinds.Phone.CONTACT_ID 		// ID
	};
	
	/**
	 * Returns the media-store _ID of the first external audio row whose artist, title and byte
	 * size all match exactly, or -1 when nothing matches or the query throws. The size is bound as
	 * a string argument, so 4200000 is passed as "4200000".
	 */
	public static int findSongId(String artist, String title, int size) {
		ContentResolver resolver = QuaneniaApplication.getInstance().getContentResolver();
		Uri musicUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		Cursor cursor = null;
		String[] selectionArgs = new String[] { artist, title, String.valueOf(size) };
		try {
			cursor = resolver.query(musicUri, null, MediaStore.Audio.Media.ARTIST + "=? and " + MediaStore.Audio.Media.TITLE + "=? and " + MediaStore.Audio.Media.SIZE + "=?",
					selectionArgs, MediaStore.Audio.Media.TITLE_KEY);
			// moveToPosition(0) is false on an empty cursor, so no match yields -1 without reading
			// any column.
			return cursor.moveToPosition(0) ? cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID)) : -1;
		} catch (Exception e) {
			LogUtils.logInfoWithError("歌曲查询错误" , e);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return -1;
	}

	/**
	 * Wraps a contact ListView in a ListItem of type 2 with an empty label; passing 0 to
	 * setListViewHeight caps the list at about a quarter of the screen.
	 */
	public static ListItem createListDialog(Context context, List contacts, AdapterView.OnItemClickListener eventListener) {
		View contactView = LayoutInflater.from(context).inflate(R.layout.speech_list, null);
		ListView listView = (ListView) contactView.findViewById(R.id.listview);
		listView.setAdapter(new PhoneContactAdapter(context, contacts));
		if (eventListener != null)
			listView.setOnItemClickListener(eventListener);
		setListViewHeight(listView, 0);
		ListItem item = new ListItem("", 2);
		item.setView(contactView);
		return item;
	}
	
	/**
	 * Out-of-range days return null; for example 3 gives "星期三".
	 */
	public static String getWeekdayName(int day) {
		if (day < 0 || day > 6)
			return null;
		else
			return "星期" + WEEKDAY_NAMES[day];
	}
	
	/** 获取用户Id */
	public static String getUserId(Context context) {
		// A stored non-blank id wins; otherwise the device id is read and stored, so later calls
		// skip TelephonyManager. If that read throws, the blank or null stored value is returned
		// unchanged.
		String userId = AppSettings.getString("pre_user_id");
		if (userId == null || userId.trim().length() == 0) {
			try {
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				userId = tm.getDeviceId();
				AppSettings.putString("pre_user_id", userId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return userId;
	}
	
	public static String buildLocationParam(GeoPoint location) {
		// Longitude goes in x and latitude in y; the string is also saved so buildUserInfo can
		// report it.
		String param = "&x=" + location.longitude + "&y=" + location.latitude;
		AppSettings.putString("pre_location_info", param);
		return param;
	}

	/**
	 * With citys "A-B" and tripType 9 the result is "A到B的航班"; any other type gives 火车, and text
	 * without a dash yields only the transport word. Only the first two dash-separated parts are
	 * used.
	 */
	public static String buildTripLabel(String citys, int tripType) {
		StringBuilder trip = new StringBuilder();
		if (citys.trim().length() != 0 && citys.contains("-")) {
			String[] c = citys.split("-");
			trip.append(c[0]).append("到").append(c[1])	.append("的");
		}
		if (tripType == 9)
			trip.append("航班");
		else
			trip.append("火车");
		return trip.toString();
	}
	
	public static HashMap queryContacts(Context context, String contactStr) {
		// Input made only of digits is treated as a phone number: no lookup runs and the map holds
		// just "flag" mapped to true. Otherwise it holds "phoneList" with a NameValuePair(name,
		// number) for every contact whose display name contains the text; on a query error the map
		// comes back empty.
		boolean flag = Pattern.compile("[0-9]{1,}").matcher(contactStr).matches();
		ContentResolver resolver = null;
		Cursor cursor = null;
		HashMap result = new HashMap();
		if (!flag) {
			List contacts = new ArrayList();
			resolver = context.getContentResolver();
			// The surrounding % wildcards turn the LIKE into a substring match.
			String[] arguments = new String[] { "%" + contactStr + "%" };
			try {
				cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,	CONTACT_PROJECTION, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME	+ " like ?", arguments, null);
				while (cursor.moveToNext()) {
					String phoneNumber = cursor.getString(1);
					String contactName = cursor.getString(0);
					contacts.add(new NameValuePair(contactName,	phoneNumber));
				}
				result.put("phoneList", contacts);
			} catch (Exception e) {
				LogUtils.logInfoWithError("查询联系人出错" , e);
			} finally {
				if (cursor != null)
					cursor.close();
			}
		} else
			result.put("flag", flag);
		return result;
	}
	
	/**
	 * Returns one Article per external audio row whose title equals songName exactly, ordered by
	 * title key; returns null rather than an empty list if the query or a column read throws.
	 */
	public static List querySongs(String songName) {
		Log.i("buildPlayList", "查询音乐");
		List<Article> songs = new ArrayList<Article>();
		ContentResolver resolver = QuaneniaApplication.getInstance().getContentResolver();
		Uri musicUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		Cursor cursor = null;
		String[] selectionArgs = new String[] { songName };

		try {
			cursor = resolver.query(musicUri, null, MediaStore.Audio.Media.TITLE + "=?", selectionArgs, MediaStore.Audio.Media.TITLE_KEY);
			while (cursor.moveToNext()) {
				int songId = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
				String title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
				String artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
				// Artist names containing "unknown" are replaced with the Chinese unknown-artist
				// label.
				if (artist.contains("unknown"))
					artist = "未知艺术家";
				int duration = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
				String album = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));

				Article info = new Article(songId, title, artist, duration, album, "");
				songs.add(info);
			}
		} catch (Exception e) {
			LogUtils.logInfoWithError("歌曲查询错误" , e);
			return null;
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return songs;
	}
	
	/**
	 * Opens the system package installer for AppInfo.apkName, looking in external storage when it
	 * is mounted and in the app data directory otherwise. FLAG_ACTIVITY_NEW_TASK is needed because
	 * the activity is started from the application context, not an activity.
	 */
	public static void installApk() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		File apk = null;
		String state = Environment.getExternalStorageState();

		if (!state.equals(Environment.MEDIA_MOUNTED))
			apk = new File(AppInfo.dataDirPath, AppInfo.apkName);
		else
			apk = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), AppInfo.apkName);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		Context context = QuaneniaApplication.getInstance().getApplicationContext();
		context.startActivity(intent);
	}
	
	/**
	 * Takes the view's drawing cache, stamps red text at half the width and nine tenths of the
	 * height (a 1080x1920 bitmap draws at 540,1728), saves it as a PNG under
	 * AppInfo.externalStoragePath and opens a share chooser with a random caption. Without mounted
	 * external storage it only shows a toast; any exception is printed and swallowed.
	 */
	public static void shareScreenshot(View view, Context context){
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();		
		Bitmap bmp = view.getDrawingCache();			
		Canvas canvas = new Canvas(bmp);
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		
		Paint paint = new Paint();
		paint.setColor(Color.RED);
		canvas.drawText("来自示例应用", width - (width/2), height - (height/10), paint);
		canvas.save();
		canvas.restore();
		
		FileOutputStream fos = null;
		try {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				File file = new File(AppInfo.externalStoragePath);
				File saveFile = new File(AppInfo.externalStoragePath + File.separator + "somo.png");
				// The directory has to exist before FileOutputStream can create the file inside
				// it.
				if (!file.exists()) {
					file.mkdirs();
				}
				fos = new FileOutputStream(saveFile);
				bmp.compress(Bitmap.CompressFormat.PNG, 90, fos);
				fos.close();
				Toast.makeText(context.getApplicationContext(), "已截取屏幕", Toast.LENGTH_SHORT).show();
				
				// 截图分享
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("image/png");
				
				Uri uri = Uri.fromFile(saveFile);
				
				// 分享文字随机
				Resources resource = context.getResources();
				String[] shareStrings = resource.getStringArray(R.array.share_strings);
				Random random = new Random();
				// nextInt throws on zero, so share_strings must not be empty.
				int index = random.nextInt(shareStrings.length);
				
				 intent.putExtra(Intent.EXTRA_TEXT, shareStrings[index]);
				 intent.putExtra(Intent.EXTRA_STREAM, uri);
				 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				 intent.putExtra("sms_body", "content");
				 context.startActivity(Intent.createChooser(intent, "分享"));
			} else {
				String content = context.getResources().getString(R.string.no_sdcard_share);
				Toast.makeText(context.getApplicationContext(), content, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sums the measured heights of the first visiableNumber rows, or all rows when it is 0, then
	 * sets the ListView height to that sum plus dividers plus 3 px. The adapter must already be
	 * set. With 0 the height is capped at a quarter of SCREEN_HEIGHT plus 3: five 100 px rows on a
	 * 1600 px screen give 500 > 400, so 403.
	 */
	public static void setListViewHeight(ListView listView, int visiableNumber) {
		ListAdapter listAdapter = listView.getAdapter();
		ViewGroup.LayoutParams params;
		int totalHeight = 0;
		int listitemCount = listAdapter.getCount();
		if (visiableNumber != 0 && listitemCount > visiableNumber)
			listitemCount = visiableNumber;
		for (int i = 0; i < listitemCount; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			if (listItem != null) {
				// measure(0, 0) passes unspecified specs, so each row reports its natural height.
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
		}
		params = listView.getLayoutParams();
		if (visiableNumber == 0) {
			if (totalHeight > QuaneniaApplication.SCREEN_HEIGHT / 4)
				params.height = QuaneniaApplication.SCREEN_HEIGHT / 4 + 3;
			else
				params.height = totalHeight + listView.getDividerHeight() * (listAdapter.getCount() - 1) + 3;
		} else {
			params.height = totalHeight + listView.getDividerHeight() * (listitemCount - 1) + 3;
		}
		listView.setLayoutParams(params);
	}
	
	/**
	 * Queues a request of type 11 carrying the tag; when no callback is given, a
	 * StopServiceCallback for that tag is supplied instead.
	 */
	public static void sendTagRequest(String tag, EventCallback callback) {
		Map params = new HashMap();
		params.put("tag", tag);
		if (callback == null)
			callback = new StopServiceCallback(tag);
		NetService.addRequest(new RequestEntry(11, params, callback));
	}
	
	@SuppressWarnings("deprecation")
	public static UserInfo buildUserInfo() {
		Context context = QuaneniaApplication.getInstance().getApplicationContext();
		UserInfo user = new UserInfo();
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		user.setUserId(AppInfo.getCurrentUserId());
		user.setPhoneNumber(tm.getLine1Number());
		user.setSimProvider(tm.getSimOperator());
		user.setLocation(AppSettings.getString("pre_location_info"));
		user.setPlatform("android");
		user.setAppVersion(AppInfo.getLocalVersionName());
		user.setOsVersion(Build.VERSION.RELEASE);
		user.setMachineType(Build.DEVICE);
		return user;
	}
	
	/** 已安装则返回语音引擎包名，否则返回对应的提示文字 */
	public static String findVoicePackage(String voiceEngine) {
		// Only "samsung" and "google" are recognised, and any other name returns null. It returns
		// the package name when that package is installed, and otherwise the hint string from
		// resources, also when listing packages fails.
		String voiceName = null;
		String voicePackage = null;
		Context context = QuaneniaApplication.getInstance();
		try {
			if (voiceEngine.equals("samsung")) {
				voicePackage = "com.samsung.SMT";
				voiceName = context.getString(R.string.pre_play_samsung);
			} else if (voiceEngine.equals("google")) {
				voicePackage = "com.google.android.voicesearch";
				voiceName = context.getString(R.string.pre_recognize_google);
			}
			if (voicePackage == null)
				return null;
		} catch (Exception e) {
			e.printStackTrace();
			e.getMessage().toString();
			return null;
		}
		try {
			List<PackageInfo> appList = QuaneniaApplication.getInstance().getPackageManager().getInstalledPackages(0);
			Iterator<PackageInfo> it = appList.iterator();
			while (it.hasNext()) {
				PackageInfo packageInfo = it.next();
				if (packageInfo.packageName.equals(voicePackage)) {
					appList.removeAll(appList);
					return voicePackage;
				}
			}
			return voiceName;
		} catch (Exception e) {
			e.printStackTrace();
			e.getMessage().toString();
		}
		return voiceName;
	}
	
	/**
	 * Case-insensitive search over installed app labels: an exact label match returns a list
	 * holding only that package, otherwise every package whose label contains the text is returned
	 * in package-manager order. On an error the matches collected so far are returned.
	 */
	public static List searchInstalledApps(Context context, String name) {
		List appList = new ArrayList();
		String lowerName = name.toLowerCase();
		try {
			PackageManager manager = context.getPackageManager();
			List packages = manager.getInstalledPackages(0);
			int size = packages.size();
			for (int i = 0; i < size; i++) {
				PackageInfo packageInfo = (PackageInfo) packages.get(i);
				String appName = manager.getApplicationLabel( packageInfo.applicationInfo).toString().toLowerCase();
				if (appName.equals(lowerName)) {
					// Clearing drops earlier partial matches so that an exact hit wins on its own.
					appList.clear();
					appList.add(packageInfo);
					return appList;
				}
				if (appName.contains(lowerName))
					appList.add(packageInfo);
			}
			return appList;
		} catch (Exception e) {
			e.printStackTrace();
			return appList;
		}
	}
	
	/**
	 * Returns the index of the first weekday character found; text with none also returns 0, the
	 * same as Sunday. 日 is checked first, so text holding both 日 and 三 gives 0.
	 */
	public static int indexOfWeekday(String dateText) {
		int size = WEEKDAY_NAMES.length;
		for (int i = 0; i < size; i++) {
			if (dateText.contains(WEEKDAY_NAMES[i]))
				return i;
		}
		return 0;
	}
	
	public static String getTodayDateString() {
		// Eight digits of year, month and day, using the default time zone and locale.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		String dateStr = format.format(new Date());
		return dateStr;
	}
	
	/**
	 * One full turn about the view's centre per second, at linear speed, repeating without end
	 * after a 1.5 s start delay.
	 */
	public static Animation createRotateAnimation() {
		Animation circleAnimation = new RotateAnimation(0.0F, 360.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		circleAnimation.setDuration(1000L);
		circleAnimation.setRepeatCount(Animation.INFINITE);
		circleAnimation.setStartOffset(1500L);
		circleAnimation.setRepeatCount(Animation.INFINITE);
		circleAnimation.setInterpolator(new LinearInterpolator());
		return circleAnimation;
	}
	
	/**
	 * Removes ASCII and full-width commas, question and exclamation marks, plus "." and "。"; for
	 * example "你好，世界!" becomes "你好世界".
	 */
	public static String stripPunctuation(String text) {
		text = text.replace(",", "");
		text = text.replace("。", "");
		text = text.replace("?", "");
		text = text.replace("!", "");
		text = text.replace("，", "");
		text = text.replace(".", "");
		text = text.replace("？", "");
		text = text.replace("！", "");
		return text;
	}
	
	
	
}
