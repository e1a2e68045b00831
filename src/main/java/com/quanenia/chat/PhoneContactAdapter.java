/*
 * Lists contacts as name and number rows: each NameValuePair's name fills phone_name and its value
 * fills phone_number, reusing the row view the ListView passes back when there is one.
 */
package com.quanenia.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quanenia.R;
import com.quanenia.model.NameValuePair;

import java.util.List;

/**
 * 联系人姓名和号码列表适配器
 * 
 */
public final class PhoneContactAdapter extends ArrayAdapter {

	private LayoutInflater inflater;

	public PhoneContactAdapter(Context context, List objects){
		// The resource id is 0 because getView is overridden and inflates its own layout, so
		// ArrayAdapter's default single-TextView binding is never used.
		super(context, 0, objects);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public final View getView(final int position, View convertView, ViewGroup parent) {
		final NameValuePair nameValuePair = (NameValuePair) this.getItem(position);
		if (convertView == null) {
			// Inflating against the parent with attachToRoot false keeps the row XML's layout
			// params, while the ListView still adds the view itself.
			convertView = inflater.inflate(R.layout.speech_sms_phone_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.phone_name)).setText(nameValuePair.getName());
		((TextView) convertView.findViewById(R.id.phone_number)).setText(nameValuePair.getValue());
		return convertView;
	}
}
