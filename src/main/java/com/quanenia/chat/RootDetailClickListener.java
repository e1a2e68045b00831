/*
 * Opens the stored href of a type-16 answer in the web detail page through the builder's
 * showWebView.
 */
package com.quanenia.chat;

import android.view.View;


final class RootDetailClickListener implements View.OnClickListener {
	  final ChatRowBuilder builder;
	  private final String url;

	  RootDetailClickListener(ChatRowBuilder rowBuilder,
			String url) {
		this.builder = rowBuilder;
		this.url = url;
	  }

	  @Override
	  public final void onClick(View view) {
		this.builder.showWebView(this.url);
	  }
}
