/*
 * Opens CraneActivity with the full answer text in the detail extra when the detail link of a long
 * type-1 answer row is clicked.
 */
package com.quanenia.chat;

import android.content.Intent;
import android.view.View;

import com.quanenia.activity.CraneActivity;

final class FindTextClickListener implements View.OnClickListener {
	  final ChatRowBuilder builder;
	  private final String detailText;

	  FindTextClickListener(ChatRowBuilder rowBuilder, String detail) {
	    this.builder = rowBuilder;
	    this.detailText = detail;
	  }

	  @Override
	  public final void onClick(View v) {
		Intent intent = new Intent(this.builder.context, CraneActivity.class);
		intent.putExtra("detail", this.detailText);
		this.builder.context.startActivity(intent);
	  }
}
