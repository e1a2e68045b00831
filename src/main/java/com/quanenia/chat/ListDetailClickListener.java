/*
 * Backs the more button of news, movie, life and lottery rows. It sends the item's whole JSON,
 * serialized to a string, along with its view type to ListViewDetailActivity, so that activity
 * gets every entry rather than just the preview rows.
 */
package com.quanenia.chat;

import android.content.Intent;
import android.view.View;

import com.quanenia.activity.ListViewDetailActivity;
import com.quanenia.model.ListItem;

import org.json.JSONObject;

final class ListDetailClickListener implements View.OnClickListener {
	  final ChatRowBuilder builder;
	  private final JSONObject json;
	  private final ListItem item;

	  ListDetailClickListener(ChatRowBuilder rowBuilder, ListItem listItem,
			JSONObject jsonObject) {
		this.builder = rowBuilder;
		this.item = listItem;
		this.json = jsonObject;
	  }

	  @Override
	  public final void onClick(View v) {
	    Intent intent = new Intent(builder.context.getApplicationContext(),
	        ListViewDetailActivity.class);
	    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    intent.putExtra("jsonObject", json.toString());
	    intent.putExtra("type", item.getViewType());
	    builder.context.startActivity(intent);
	  }
}
