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
		ChatRowBuilder action = this.builder;
	    ListItem item = this.item;
	    JSONArray jsonArray = this.jsonArray;
	    Intent intent = new Intent(action.context, TicketsMoreActivity.class);
	    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    intent.putExtra("jsonArray", jsonArray.toString());
	    intent.putExtra("title", item.getTag());
	    intent.putExtra("viewType", item.getViewType());
	    intent.putExtra("page", item.getTotalPages());
	    action.context.startActivity(intent);
	  }
}
