/*
 * Opens the dialer for a row's "phone" value through the owning adapter's context.
 */
package com.quanenia.chat;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.json.JSONObject;

/**
 * 生活信息列表的电话按钮：拨打该行的电话
 */
final class PhoneClickListener implements View.OnClickListener {
	final LifeListAdapter owner;
	private final JSONObject row;

	PhoneClickListener(LifeListAdapter lifeListAdapter, JSONObject row) {
		this.owner = lifeListAdapter;
		this.row = row;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + row.optString("phone")));
		// The flag lets the dialer start even when the adapter's context is not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		owner.context.startActivity(intent);
	}
}
