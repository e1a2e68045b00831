/*
 * Backs the more button of flight and train rows by opening TicketsMoreActivity. It passes the
 * full ticket array as a JSON string, the item's title tag, its view type and its total pages.
 * bindInnerList sets the tag before creating this listener, so the title is never null.
 */
package com.quanenia.chat;

import android.content.Intent;
import android.view.View;

import com.quanenia.activity.TicketsMoreActivity;
import com.quanenia.model.ListItem;

import org.json.JSONArray;

final class TicketsMoreClickListener implements View.OnClickListener {
	  final ChatRowBuilder builder;
	  private final ListItem item;
	  private final JSONArray jsonArray;

	  TicketsMoreClickListener(ChatRowBuilder rowBuilder,
			ListItem listItem, JSONArray ticketsArray) {
		this.builder = rowBuilder;
		this.item = listItem;
		this.jsonArray = ticketsArray;
	  }

	  @Override
	  public final void onClick(View v) {
	    Intent intent = new Intent(builder.context, TicketsMoreActivity.class);
	    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    intent.putExtra("jsonArray", jsonArray.toString());
	    intent.putExtra("title", item.getTag());
	    intent.putExtra("viewType", item.getViewType());
	    intent.putExtra("page", item.getTotalPages());
	    builder.context.startActivity(intent);
	  }
}
