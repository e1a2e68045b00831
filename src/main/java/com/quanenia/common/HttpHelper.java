/*
 * Blocking HTTP helpers built on Apache HttpClient that stamp each request with headers taken from
 * the application's UserInfo. get returns the body for a 200 status, and null for any other status
 * or any exception. readResponse reads the body, then releases the stream, the request and the
 * client. post chains two steps: it GETs the page at the "url" entry, then submits that text with
 * the other map entries as a UTF-8 form to "cbUrl".
 */
package com.quanenia.common;

import com.quanenia.QuaneniaApplication;
import com.quanenia.helper.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * http请求的工具类
 */
public final class HttpHelper {

	/**
	 * http请求，get方式传值
	 * 
	 * @param url http请求地址
	 * @return http请求结果
	 */
	public static String get(String url) {
		try {
			// A fresh client is created per call; readResponse shuts its connection manager down,
			// so it is never reused.
			HttpClient httpClient = new DefaultHttpClient();
			HttpParams httpParams = httpClient.getParams();
			// 设置请求超时5秒钟
			HttpConnectionParams.setConnectionTimeout(httpParams, 5 * 1000);
			// 设置等待数据超时15秒钟
			HttpConnectionParams.setSoTimeout(httpParams, 15 * 1000);
			HttpGet httpGet = new HttpGet(url);
			// post sets the same nine headers, so the two lists must be kept alike by hand.
			UserInfo userInfo = QuaneniaApplication.getUserInfo();


			httpGet.setHeader("user_id", userInfo.getUserId());
			httpGet.setHeader("phone_number", userInfo.getPhoneNumber());
			httpGet.setHeader("sim_provider", userInfo.getSimProvider());
			httpGet.setHeader("Charset", HTTP.UTF_8);// 设置发送请求编码的格式
			httpGet.setHeader("platform", userInfo.getPlatform());
			httpGet.setHeader("version", userInfo.getAppVersion());
			httpGet.setHeader("os_version", userInfo.getOsVersion());
			httpGet.setHeader("location", userInfo.getLocation());
			httpGet.setHeader("machine_type", userInfo.getMachineType());

			HttpResponse response = httpClient.execute(httpGet);
			// 状态码为200时说明请求成功
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream inputStream = response.getEntity().getContent();
				return readResponse(httpClient, httpGet, inputStream);
			}
		} catch (SocketTimeoutException e) {
			// 在读取数据时出现超时
			e.printStackTrace();
		} catch (ConnectTimeoutException e) {
			// 请求连接超时
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Reached for non-200 statuses and for every caught exception; callers must treat null as
		// failure.
		return null;
	}

	/**
	 * http请求post传值请求
	 * 
	 * @param param http请求的请求地址
	 * @return http请求成功的数据
	 */
	public static String post(Map<String, String> param) {
		try {
			// 获取url对应的内容，再提交到cbUrl
			String contentJson = get(param.get("url"));
			HttpPost httpPost = new HttpPost(param.get("cbUrl"));
			UserInfo userInfo = QuaneniaApplication.getUserInfo();
			httpPost.setHeader("user_id", userInfo.getUserId());
			httpPost.setHeader("phone_number", userInfo.getPhoneNumber());
			httpPost.setHeader("sim_provider", userInfo.getSimProvider());
			httpPost.setHeader("Charset", HTTP.UTF_8);// 设置发送请求编码的格式
			httpPost.setHeader("platform", userInfo.getPlatform());
			httpPost.setHeader("version", userInfo.getAppVersion());
			httpPost.setHeader("os_version", userInfo.getOsVersion());
			httpPost.setHeader("location", userInfo.getLocation());
			httpPost.setHeader("machine_type", userInfo.getMachineType());

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("content", contentJson.toString()));
			// Form field names are fixed; type, action, processor and input are copied from param
			// under the same keys.
			params.add(new BasicNameValuePair("type", param.get("type")));
			params.add(new BasicNameValuePair("action", param.get("action")));
			params.add(new BasicNameValuePair("processor", param.get("processor")));
			params.add(new BasicNameValuePair("input", param.get("input")));
			httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			DefaultHttpClient httpClient = new DefaultHttpClient();
			// 获取http返回请求结果
			HttpResponse response = httpClient.execute(httpPost);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity httpEntity = response.getEntity();
				// UTF-8 is the fallback charset, used only when the response declares none.
				return EntityUtils.toString(httpEntity, "UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.logInfo("submit the date error");
		}
		// Any failure, including one from the preceding GET, yields null.
		return null;
	}

	/**
	 * 服务器返回结果的解析
	 * 
	 * @param httpClient
	 * @param httpGet
	 * @param inputStream
	 * @return http请求返回的数据
	 */
	private static String readResponse(HttpClient httpClient, HttpGet httpGet, InputStream inputStream) {
		BufferedReader reader;
		StringBuffer sb = new StringBuffer();
		String result = null;
		try {
			reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
			String line;
			// Lines are joined without separators, so "a\nb" comes back as "ab".
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			result = sb.toString();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Cleanup runs whether or not reading succeeded. The client's connection manager is
			// shut down, which leaves the client unusable afterwards.
			try {
				inputStream.close();
				if (httpGet != null && !httpGet.isAborted()) {
					httpGet.abort();
				}
				httpClient.getConnectionManager().shutdown();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The returned text is trimmed at both ends.
		result = result.replaceAll(" ", " ").trim();

		return result;
	}
}
