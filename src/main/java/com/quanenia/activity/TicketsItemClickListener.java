/*
 * Opens RootDetailActivity for a tapped ticket, passing its "linkmore" value as the "detail"
 * extra. The position indexes ticketList directly, so list rows must line up with its entries.
 */
package com.quanenia.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import org.json.JSONObject;

final class TicketsItemClickListener implements AdapterView.OnItemClickListener {
    final TicketsMoreActivity activity;
    
    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        try {
            Intent intent = new Intent(activity.getApplicationContext(), RootDetailActivity.class);
            String url = ((JSONObject)activity.ticketList.get(position)).getString("linkmore");
            intent.putExtra("detail", url);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    TicketsItemClickListener(TicketsMoreActivity activity) {
        this.activity = activity;
    }
}
