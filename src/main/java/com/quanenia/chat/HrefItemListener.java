/*
 * Handles item clicks in news and movie inner lists. It reads the clicked JSONObject from the
 * parent adapter and opens its href in RootDetailActivity with the new-task flag. Any exception,
 * such as a missing href or an item that is not a JSONObject, is caught and printed, and nothing
 * opens.
 */
package com.quanenia.chat;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.quanenia.activity.RootDetailActivity;

import org.json.JSONObject;

final class HrefItemListener implements AdapterView.OnItemClickListener {
	  final ChatRowBuilder builder;

	  HrefItemListener(ChatRowBuilder rowBuilder) {
		super();
		this.builder = rowBuilder;
	  }

	  @Override
	  public final void onItemClick(AdapterView parent,
			View view, int position, long id) {
	    try {
	      JSONObject jsonObject = (JSONObject) parent.getItemAtPosition(position);
	      Intent intent = new Intent(this.builder.context,RootDetailActivity.class);
		  intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		  intent.putExtra("detail",jsonObject.getString("href"));
		  this.builder.context.startActivity(intent);
	    } catch (Exception err) {
	      err.printStackTrace();
	    }
	  }
}
