/*
 * Binds train records, each a JSONObject in a List, to rows that show train number, times,
 * stations and price. getCount caps the rows at a positive maxCount. On first inflation getView
 * caches four text views as tags keyed by their own ids, then fills them from "no", "time",
 * "stations" and "price". Errors are printed and the row is returned as it stands.
 */
package com.quanenia.chat;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanenia.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
* 列车适配器
*/
public final class TrainListAdapter extends BaseAdapter {
    private List items;
    private Context context;
    private int maxCount;

    public TrainListAdapter(Context ctx, List items, int maxCount) {
        this.context = ctx;
        this.items = items;
        this.maxCount = maxCount;
    }

    public int getCount() {
        int cnt = items.size();
        // For example, 15 trains with maxCount 8 give 8 rows, and maxCount 0 gives 15.
        if ((maxCount > 0) && (cnt >= maxCount))
            cnt = maxCount;

        return cnt;
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        try {

            // Items must be JSONObjects; a failed cast or a bad index goes to the outer catch,
            // which returns convertView as passed in.
            JSONObject trainObject = (JSONObject) items.get(position);
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.speech_trainlist_item, null);

                convertView.setTag(R.id.train_title, convertView.findViewById(R.id.train_title));
                convertView.setTag(R.id.train_startend_time, convertView
                        .findViewById(R.id.train_startend_time));
                convertView.setTag(R.id.train_startend_position, convertView
                        .findViewById(R.id.train_startend_position));
                convertView.setTag(R.id.train_oneseat_price, convertView
                        .findViewById(R.id.train_oneseat_price));
            }

            try {
                TextView trainTitle = (TextView) convertView.getTag(R.id.train_title);
                TextView trainStartEndTime = (TextView) convertView
                        .getTag(R.id.train_startend_time);
                TextView trainStartEndPosition = (TextView) convertView
                        .getTag(R.id.train_startend_position);
                TextView trainOneseatPrice = (TextView) convertView
                        .getTag(R.id.train_oneseat_price);


                // The fields are set in order, and getString throws at the first missing key: if
                // "stations" is missing, number and time update while stations and price keep a
                // recycled row's text.
                trainTitle.setText(trainObject.getString("no"));
                trainStartEndTime.setText(trainObject.getString("time"));
                trainStartEndPosition.setText(trainObject.getString("stations"));
                trainOneseatPrice.setText(trainObject.getString("price"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } catch (Exception e) {

            e.printStackTrace();
        }

        return convertView;
    }
}
