/*
 * Main-thread handler for NetService results, passing each to the service's resultListener. For
 * type 20 replies parsed as JSON with action callback and a processor, it instead builds a
 * follow-up request from the reply's fields and queues it on NetService.pendingRequests, so the
 * worker later delivers that reply to the same listener.
 */
package com.quanenia.service;

import android.os.Handler;
import android.os.Message;

import com.quanenia.model.GeoPoint;
import com.quanenia.model.RequestEntry;

import java.net.URLEncoder;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

final class ServiceHandler extends Handler
{
	final NetService service;

	ServiceHandler(NetService service)
	{
		this.service = service;
	}

	@Override
	public final void handleMessage(Message message)
	{
		super.handleMessage(message);

		// Only type 20 can carry a callback; every other type, and any String reply, is delivered
		// as is.
		if (message.what == 20) {
			if (message.obj instanceof String) {
				service.resultListener.onEvent(message.what, message.obj);
			} else if (message.obj instanceof JSONObject) {
				try {
					JSONObject jsonObject = (JSONObject) message.obj;
					// getString throws JSONException when a key is missing; that is caught below
					// and the message is then dropped without notifying the listener.
					String action = jsonObject.getString("action");
					if ("callback".equals(action)) {
						if (!jsonObject.isNull("processor")) {
							String input = jsonObject.getString("input");
							String processor = jsonObject.getString("processor");
							String type = jsonObject.getString("type");
							String cbUrl = jsonObject.getString("cb_url");
							String url = null;
							if (!jsonObject.isNull("url")) {
								url = jsonObject.getString("url");
							}

							// If the shared point is still zero right after the request, the user
							// gets a fixed message instead of a queued request.
							if ("geo".equalsIgnoreCase(type)) {
								GeoPoint geoPoint = LocationHelper.getLocation();
								if (geoPoint.latitude == 0.0 && geoPoint.longitude == 0.0) {
									service.locationHelper.requestLocation();
									geoPoint = LocationHelper.getLocation();
								}
								if (geoPoint.latitude != 0.0 || geoPoint.longitude != 0.0) {
									StringBuilder sb = new StringBuilder(cbUrl);
									sb.append("?input=").append(URLEncoder.encode(input));
									sb.append("&action=callback").append("&processor=").append(processor);
									sb.append("&type=").append(type);
									// x carries longitude and y latitude.
									sb.append("&x=").append(geoPoint.longitude);
									sb.append("&y=").append(geoPoint.latitude);
									Map param = new HashMap();
									param.put("targetUrl", sb.toString());
									// Type 40 fetches targetUrl as is, so the worker requests this
									// complete callback URL.
									NetService.pendingRequests.add(new RequestEntry(40, param, service.resultListener));
									service.locationHelper.stopLocation();
								} else {
									message.obj = "未定位到您现在的位置，请重试";
									service.locationHelper.stopLocation();
									service.resultListener.onEvent(message.what, message.obj);
								}
							}

							if ("time".equals(type)) {
								TimeZone tz = TimeZone.getDefault();
								StringBuilder sb = new StringBuilder(cbUrl);
								sb.append("?input=").append(URLEncoder.encode(input));
								sb.append("&action=callback").append("&processor=").append(processor);
								sb.append("&type=").append(type);
								// Sends the device clock in epoch milliseconds and the default
								// time zone id, e.g. Asia/Shanghai.
								sb.append("&longmillis=").append(Calendar.getInstance().getTimeInMillis());
								sb.append("&timezone=").append(tz.getID());
                                Map param = new HashMap();
								param.put("targetUrl", sb.toString());
								NetService.pendingRequests.add(new RequestEntry(40, param, service.resultListener));
							} else if ("fetch".equals(type)) {
								// fetch hands all callback fields to type 50, which posts them via
								// HttpHelper.post.
								Map param = new HashMap();
								param.put("cbUrl", cbUrl);
								param.put("url", url);
								param.put("processor", processor);
								param.put("input", input);
								param.put("action", action);
								param.put("type", type);
								NetService.pendingRequests.add(new RequestEntry(50, param, service.resultListener));
							}

						}

					} else {
						// JSON without the callback action goes to the listener as the JSONObject
						// itself.
						service.resultListener.onEvent(message.what, message.obj);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				service.resultListener.onEvent(message.what, message.obj);
			}

		} else {
			service.resultListener.onEvent(message.what, message.obj);
		}
	}
}
