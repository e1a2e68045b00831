/*
 * Handles item clicks in flight and train inner lists by opening the clicked entry's linkmore
 * address in RootDetailActivity. The position indexes list, the same copied objects bindInnerList
 * gave the adapter. A missing linkmore field is caught, and nothing opens.
 */
package com.quanenia.chat;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.quanenia.activity.RootDetailActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

final class LinkMoreItemListener implements AdapterView.OnItemClickListener {
	  final ChatRowBuilder builder;
	  private final ArrayList list;

	  LinkMoreItemListener(ChatRowBuilder rowBuilder,
			ArrayList arrayList) {
		super();
		this.builder = rowBuilder;
		this.list = arrayList;
	  }

	  @Override
	  public final void onItemClick(AdapterView parent,
			View view, int position, long id) {
		try {
			Intent intent = new Intent(this.builder.context,RootDetailActivity.class);
			intent.putExtra("detail",((JSONObject) list.get(position)).getString("linkmore"));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			this.builder.context.startActivity(intent);
	    } catch (JSONException err) {
	      err.printStackTrace();
	    }
	  }
}
