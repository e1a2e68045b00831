/*
 * Opens a settings-panel address in a browser through the panel's context.
 */
package com.quanenia.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * 设置面板中的网址：用浏览器打开
 */
final class WebLinkClickListener implements View.OnClickListener {
	final PreferencesView preferences;
	private final String address;

	WebLinkClickListener(PreferencesView preferencesView, String address) {
		this.preferences = preferencesView;
		this.address = address;
	}

	@Override
	public void onClick(View v) {
		String url = address.startsWith("http") ? address : "http://" + address;
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		preferences.context.startActivity(intent);
	}
}
