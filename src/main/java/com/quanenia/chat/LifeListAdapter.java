/*
 * Binds life-service entries from a JSONArray to rows with a name, an address and a phone button.
 * Tapping the name or address opens the entry's source URL through SourceUrlClickListener. The
 * phone button gets a PhoneClickListener when a phone number is present. Both listeners receive
 * this adapter and read its package-private context. getCount caps the rows at a positive
 * maxCount, and getItem returns null when the array access throws.
 */
package com.quanenia.chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.quanenia.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
* 生活服务适配器
*/
public final class LifeListAdapter extends BaseAdapter {
    private JSONArray items;
    /**
     * Package-private so the click listeners can start activities with it.
     */
    Context context;
    private int maxCount;

    public LifeListAdapter(Context context, JSONArray items, int maxCount) {
        this.context = context;
        this.items = items;
        this.maxCount = maxCount;
    }

    @Override
    public int getCount() {
        int cnt = items.length();
        if ((maxCount > 0) && (cnt >= maxCount))
            cnt = maxCount;

        return cnt;
    }

    @Override
    public Object getItem(int position) {
        Object o = null;
        try {
            o = items.get(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return o;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            // getJSONObject throws for an index out of range or an element that is not an object;
            // the outer catch then returns convertView as given.
            JSONObject jsonobject = items.getJSONObject(position);
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.speech_lifelist_item, null);

                // Child views are cached as tags keyed by their own ids, so the lookups below cost
                // nothing on recycled rows.
                convertView.setTag(R.id.lifelist_bt_phone, convertView
                        .findViewById(R.id.lifelist_bt_phone));
                convertView.setTag(R.id.lifelist_tv_addr, convertView
                        .findViewById(R.id.lifelist_tv_addr));
                convertView.setTag(R.id.lifelist_tv_name, convertView
                        .findViewById(R.id.lifelist_tv_name));

            }

            try {
                Button phoneButton = (Button) convertView.getTag(R.id.lifelist_bt_phone);
                TextView tv_name = (TextView) convertView.getTag(R.id.lifelist_tv_name);
                TextView tv_addr = (TextView) convertView.getTag(R.id.lifelist_tv_addr);

                // getString throws when "name" or "addr" is missing, and that skips the rest of
                // this row's binding, including the listener and phone-button updates below.
                tv_name.setText(jsonobject.getString("name"));
                tv_addr.setText(jsonobject.getString("addr"));

                String url = jsonobject.optString("source_url");
                // Listeners are only attached when a URL exists; otherwise a recycled row's
                // earlier listeners are cleared.
                if (!TextUtils.isEmpty(url)) {
                    // One listener instance is shared by both text views, so both open the same
                    // URL.
                    SourceUrlClickListener listener = new SourceUrlClickListener(this, url);
                    tv_name.setOnClickListener(listener);
                    tv_addr.setOnClickListener(listener);
                } else {
                    tv_name.setOnClickListener(null);
                    tv_addr.setOnClickListener(null);
                }

                // An empty phone greys the button and clears any earlier listener on a recycled
                // button.
                if (TextUtils.isEmpty(jsonobject.optString("phone"))) {
                    phoneButton.setBackgroundResource(R.drawable.btn_phone_no);
                    phoneButton.setOnClickListener(null);
                } else {
                    phoneButton.setBackgroundResource(R.drawable.btn_phone_normal);
                    // The listener receives the whole entry object, not just the phone string.
                    phoneButton.setOnClickListener(new PhoneClickListener(this, jsonobject));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }
}
