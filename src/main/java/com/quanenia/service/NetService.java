/*
 * Runs a worker thread that takes queued RequestEntry jobs in order, performs the HTTP request
 * chosen by each entry's type code, and hands the result to the main thread through a
 * ServiceHandler. Callers enqueue with addRequest, and the worker polls the shared list every 30
 * ms while running is true. Chat URLs gain location and city parameters over successive calls,
 * tracked by step and locationReady.
 */
package com.quanenia.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.quanenia.R;
import com.quanenia.data.AppSettings;
import com.quanenia.common.AppInfo;
import com.quanenia.common.EventCallback;
import com.quanenia.common.HttpHelper;
import com.quanenia.helper.LogUtils;
import com.quanenia.helper.PalmUtils;
import com.quanenia.helper.WeatherParser;
import com.quanenia.model.GeoPoint;
import com.quanenia.model.RequestEntry;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class NetService extends Service implements Runnable
{

	/**
	 * Set once a non-zero position has become locationParams; cleared again when the stored fix
	 * time is older than locationTimeout.
	 */
	private boolean locationReady;
	EventCallback resultListener;
	private String baseUrl;
	// 0: no parameters appended yet, 1: location appended, 2: city appended
	private int step = 0;
	private String locationParams = "&x=0.0&y=0.0";
	private int locationTimeout = 30 * 60 * 1000;

	public Handler handler = new ServiceHandler(this);
	/**
	 * Used as a FIFO queue; addRequest and pollRequest lock on the list itself.
	 */
	static List pendingRequests = new ArrayList<>();
	private static volatile boolean running;
	private Thread worker;
	LocationHelper locationHelper;

	/**
	 * Mode 0 resets baseUrl to the plain url; mode 1 adds type and location on the first call and
	 * the saved city on the second, then reuses baseUrl. The input is URL-encoded and appended
	 * last on every call.
	 */
	private String buildUrl(int mode, String url, String input)
	{
		StringBuilder sb = new StringBuilder();
		switch (mode) {
		case 0:
			baseUrl = url;
			if (step != 0) {
				step = 0;
			}
			break;
		case 1:
			if (!locationReady) {
				try {
					AppSettings.putLong("pre_location_time", System.currentTimeMillis());
					GeoPoint geoPoint = LocationHelper.getLocation();
					if (geoPoint.latitude != 0.0 || geoPoint.longitude != 0.0) {
						locationParams = PalmUtils.buildLocationParam(geoPoint);
						locationReady = true;
						step = 0;
					} else {
						locationHelper.requestLocation();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// pre_location_time is rewritten above only while locationReady is false, so a ready
			// fix expires 1,800,000 ms (30 minutes) after it was taken.
			if (System.currentTimeMillis() - AppSettings.getLong("pre_location_time") > this.locationTimeout) {
				locationHelper.requestLocation();
				locationReady = false;
			}
			if (step == 0) {
				// Example: step 0 gives url + &type=crane + locationParams; step 1 adds &city= and
				// the saved city; at step 2 neither branch runs.
				baseUrl = url + "&type=crane" + locationParams;
				step++;
			} else if (step == 1) {
				baseUrl = baseUrl + "&city=" + AppSettings.getString("pre_location_city");
				step++;
			}
		}

		sb.append(baseUrl);
		sb.append("&input=").append(URLEncoder.encode(input));
		return sb.toString();
	}
	
	public static void addRequest(RequestEntry pendingRequest)
	{
		if (pendingRequest != null) {
			synchronized (pendingRequests) {
				pendingRequests.add(pendingRequest);
			}
		}
	}

	public static boolean isRunning()
	{
		return running;
	}

	private static RequestEntry pollRequest()
	{
		RequestEntry entry = null;
		synchronized (pendingRequests) {
			if (pendingRequests.size() > 0) {
				entry = (RequestEntry) pendingRequests.remove(0);
			}
		}
		return entry;
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	/* initialize */
	@Override
	public void onCreate()
	{
		super.onCreate();
		running = true;
		worker = new Thread(this);
		worker.start();
		locationHelper = new LocationHelper(getApplicationContext());
		locationHelper.start();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		running = false;
		LocationHelper.stopLocation();
	}

	@Override
	public void run()
	{
		// Handles at most one request per pass, then sleeps 30 ms so an empty queue does not spin.
		while (running) {
			RequestEntry requestEntry = pollRequest();
			if (requestEntry != null) {
				int action = requestEntry.type;
				Map params = requestEntry.params;
				Message msg = handler.obtainMessage();
				msg.what = action;
				try {
					String result = "";
					switch (action) {
					case 11:
						// Joins params as key=value pairs with & and drops the trailing &, e.g.
						// {a=1, b=2} gives a=1&b=2; with no params nothing is sent.
						if (params != null && params.size() > 0) {
							StringBuilder sb = new StringBuilder();
							for (Map.Entry entry : (Set<Map.Entry>) params.entrySet()) {
								sb.append((String) entry.getKey()).append("=").append((String) entry.getValue());
								sb.append("&");
							}
							sb.deleteCharAt(sb.length() - 1);
							result = HttpHelper.get(new StringBuilder(String.valueOf(AppInfo.collectUrl)).append(sb.toString()).toString());
						}
						break;
					case 20:
						result = HttpHelper.get(buildUrl(AppInfo.speechType, AppInfo.chatUrl, (String) params.get("content")));
						break;
					case 21:
						result = HttpHelper.get(buildUrl(1, AppInfo.chatUrl, (String) params.get("content")));
						break;
					case 30:
						StringBuilder requestUrl = new StringBuilder();
						requestUrl.append(AppInfo.chatUrl).append("&input=").append(URLEncoder.encode((String) params.get("content")))
								.append("&page=").append((String) params.get("page")).append("&sort=").append((String) params.get("sort"));
						result = HttpHelper.get(requestUrl.toString());
						break;
					case 40:
						result = HttpHelper.get((String) params.get("targetUrl"));
						break;
					case 50:
						result = HttpHelper.post(params);
						break;
					case 60:
						StringBuilder sb = new StringBuilder();
						sb.append(AppInfo.chatUrl).append("input=").append(URLEncoder.encode(getString(R.string.help), "utf-8")).toString();
						result = HttpHelper.get(sb.toString());
						break;
					}

					// A null or blank reply becomes the no-answer text, as does any exception
					// below.
					if (result == null || result.trim().length() == 0) {
						result = getString(R.string.speak_no_answer);
					}
					Object object;
					// Only brace-wrapped replies that WeatherParser flags as commands become a
					// JSONObject for ServiceHandler to act on; everything else stays a String.
					if (result.startsWith("{") && result.endsWith("}")) {
						if (WeatherParser.containsCommand(result)) {
							object = new JSONObject(result);
						} else {
							object = result;
						}
					} else {
						object = result;
					}
					msg.obj = object;
				} catch (Exception e) {
					msg.obj = getString(R.string.speak_no_answer);
					LogUtils.logInfo("NetService 从网络获取数据出现异常");
					e.printStackTrace();
				} finally {
					// Runs in finally so failures also reach the listener; resultListener is the
					// shared field ServiceHandler reads, and nothing is sent when the entry has
					// none.
					resultListener = requestEntry.handler;
					if (resultListener != null) {
						handler.sendMessage(msg);
					}
				}

			}
			try {
				Thread.sleep(30);
			} catch (Exception ignored) {
			}
		}
	}
}
