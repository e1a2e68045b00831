/*
 * Holds process-wide state for the app. It keeps a static registry of open activities, which
 * exitApp finishes together, and a singleton reference that onCreate sets. The chat dispatcher and
 * a three-thread image pool are each built on first request and then reused. The load and
 * download-progress listeners are plain slots that other code fills and reads; ChatDispatcher
 * treats the registered load listener as the chat screen.
 */
package com.quanenia;

import android.app.Activity;
import android.app.Application;

import com.quanenia.common.LoadListener;
import com.quanenia.common.UserInfo;
import com.quanenia.download.DownloadProgressListener;
import com.quanenia.helper.PalmUtils;
import com.quanenia.weather.ChatDispatcher;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 应用程序全局状态：打开的界面、屏幕尺寸、对话分发器和共享的监听器
 */
public class QuaneniaApplication extends Application {
	private static QuaneniaApplication instance;

	public static List<Activity> activities = new ArrayList<Activity>();

	public static int SCREEN_WIDTH;
	public static int SCREEN_HEIGHT;

	/** 本次进程是否已发送过 start 请求并检查过更新 */
	public static boolean started;

	private ChatDispatcher dispatcher;
	private ExecutorService imageLoader;
	private LoadListener loadListener;
	private DownloadProgressListener progressListener;

	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance returns null until this line has run.
		instance = this;
	}

	public static QuaneniaApplication getInstance() {
		return instance;
	}

	public static void addActivity(Activity activity) {
		// An activity added twice is kept only once.
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	/** 关闭所有打开的界面 */
	public void exitApp() {
		for (Activity activity : activities) {
			activity.finish();
		}
		// The list is emptied after finishing, so the registry starts empty again.
		activities.clear();
	}

	public static UserInfo getUserInfo() {
		return PalmUtils.buildUserInfo();
	}

	public ChatDispatcher getDispatcher() {
		if (dispatcher == null) {
			dispatcher = new ChatDispatcher();
		}
		return dispatcher;
	}

	/** 列表图片加载所用的线程池 */
	public ExecutorService getImageLoader() {
		if (imageLoader == null) {
			imageLoader = Executors.newFixedThreadPool(3);
		}
		return imageLoader;
	}

	public LoadListener getLoadListener() {
		return loadListener;
	}

	public void setLoadListener(LoadListener listener) {
		loadListener = listener;
	}

	public DownloadProgressListener getProgressListener() {
		return progressListener;
	}

	public void setProgressListener(DownloadProgressListener listener) {
		progressListener = listener;
	}
}
