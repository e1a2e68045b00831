/*
 * Shows one image per shortcut name, resolving the drawable at bind time from the name
 * shortcut_<item>_selector in the app's own package. The item weather, for example, resolves
 * shortcut_weather_selector, and an unknown name gives id 0. Each item must be a String, because
 * it is cast before the name is built.
 */
package com.quanenia.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quanenia.R;

import java.util.List;

public final class ShortcutAdapter extends BaseAdapter {
	private List items;
	private Context context;

	public ShortcutAdapter(List items, Context context) {
		this.items = items;
		this.context = context;
	}

	@Override
	public final int getCount() {
		return this.items.size();
	}

	@Override
	public final Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = LayoutInflater.from(this.context).inflate(
					R.layout.shortcut_listview_item, null);
		}
		ImageView imageView = (ImageView) v
				.findViewById(R.id.shortchut_listview_item);
		String resourceName = "shortcut_" + (String) this.items.get(position)
				+ "_selector";
		imageView.setImageResource(this.context.getResources().getIdentifier(
				resourceName, "drawable", this.context.getPackageName()));

		return v;
	}
}
