package com.quanenia.chat;

import android.content.Intent;
import android.view.View;

import com.quanenia.activity.RootDetailActivity;

final class RootDetailClickListener implements View.OnClickListener {
	  final ChatRowBuilder builder;
	  private final String url;

	  RootDetailClickListener(ChatRowBuilder rowBuilder,
			String result) {
		this.builder = rowBuilder;
		this.url = result;
	  }

	  @Override
	  public final void onClick(View view) {
		Intent intent = new Intent(this.builder.context,RootDetailActivity.class);
	    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("detail", this.url);
		this.builder.context.startActivity(intent);
	  }
}
