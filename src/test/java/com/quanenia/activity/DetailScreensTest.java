package com.quanenia.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.quanenia.AroundBase;
import com.quanenia.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class DetailScreensTest extends AroundBase {
	private Intent askAndOpen(String question, int button) {
		openChat();
		askForRow(question).findViewById(button).performClick();
		return nextActivity(chat.get());
	}

	@Test
	public void listDetailRowsOpenTheirLinkAndCopy() throws Exception {
		Intent more = askAndOpen("今天有什么新闻", R.id.inner_more);
		assertEquals(ListViewDetailActivity.class.getName(), more.getComponent().getClassName());
		// the stand-in's rows carry no copy text; the real server's do
		JSONObject reply = new JSONObject(more.getStringExtra("jsonObject"));
		JSONObject row = reply.getJSONArray("param").getJSONObject(2).put("copy_message", "图书馆推出夜间开放服务");
		more.putExtra("jsonObject", reply.toString());
		ListViewDetailActivity detail = Robolectric.buildActivity(ListViewDetailActivity.class, more).setup().get();
		ListView list = detail.findViewById(R.id.lv_detial);
		assertEquals(8, list.getAdapter().getCount());

		list.performItemClick(list.getChildAt(2), 2, 2);
		Intent link = nextActivity(detail);
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals(row.getString("href"), link.getDataString());

		list.getChildAt(2).performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("图书馆推出夜间开放服务", clip.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void webDetailLoadsTheAddress() throws Exception {
		Intent open = askAndOpen("给我官网链接", R.id.tts_answer_detail);
		assertEquals(RootDetailActivity.class.getName(), open.getComponent().getClassName());
		assertTrue(open.getStringExtra("detail").startsWith(server.base() + "/jellyfish/page/link?q="));
		RootDetailActivity web = Robolectric.buildActivity(RootDetailActivity.class, open).setup().get();
		WebView view = (WebView) ((LinearLayout) web.findViewById(R.id.speech_talk_warpwebView)).getChildAt(0);
		assertEquals(open.getStringExtra("detail"), shadowOf(view).getLastLoadedUrl());
	}
}
