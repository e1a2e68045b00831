/*
 * Binds flight records, each a JSONObject in a List, to rows showing number, time, airport and
 * price. getCount caps the rows at maxCount when it is positive, so only the first entries of a
 * long list appear. On first inflation getView stores the four text views as tags keyed by their
 * own ids, and reads them back on reuse. Errors are printed, and the row is returned as it stands.
 */
package com.quanenia.chat;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanenia.R;

import java.util.List;

import org.json.JSONObject;

/**

* 航班适配器
*
*/
public final class FlightListAdapter extends BaseAdapter {
    private List items;
    private Context context;
    /**
     * Zero or negative turns the cap off.
     */
    private int maxCount;

    public FlightListAdapter(Context ctx, List items, int maxCount) {
        this.context = ctx;
        this.items = items;
        this.maxCount = maxCount;
    }

    @Override
    public int getCount() {
        int cnt = items.size();
        // For example, 12 items with maxCount 5 give 5 rows, while with maxCount 0 they give 12.
        if ((maxCount > 0) && (cnt >= maxCount))
            cnt = maxCount;

        return cnt;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            // Items must be JSONObjects; a failed cast or a bad index goes to the outer catch,
            // which prints it and returns convertView as it was passed in.
            JSONObject flightObject = (JSONObject) items.get(position);
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.speech_flightlist_item, null);

                // Each tag key is the child's own view id, and the getTag calls below depend on
                // that same pairing.
                convertView.setTag(R.id.flightlist_no, convertView.findViewById(R.id.flightlist_no));
                convertView.setTag(R.id.flightlist_time, convertView
                        .findViewById(R.id.flightlist_time));
                convertView.setTag(R.id.flightlist_airport, convertView
                        .findViewById(R.id.flightlist_airport));
                convertView.setTag(R.id.flightlist_price, convertView
                        .findViewById(R.id.flightlist_price));
            }

            try {
                TextView flightNO = (TextView) convertView.getTag(R.id.flightlist_no);
                TextView flightTime = (TextView) convertView.getTag(R.id.flightlist_time);
                TextView flightAirport = (TextView) convertView.getTag(R.id.flightlist_airport);
                TextView flightPrice = (TextView) convertView.getTag(R.id.flightlist_price);


                // A missing key shows as empty, so no field keeps the old text from a recycled row.
                flightNO.setText(flightObject.optString("no"));
                flightTime.setText(flightObject.optString("time"));
                flightAirport.setText(flightObject.optString("airport"));
                flightPrice.setText(flightObject.optString("price"));
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }
}
