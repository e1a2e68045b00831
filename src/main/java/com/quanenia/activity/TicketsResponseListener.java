/*
 * Handles network events for the ticket list. Code 30, the code loadPage sends, is processed only
 * while requesting is set. A String result is shown as a toast, and during a refresh the sort
 * choice is reverted. A JSONObject result updates the page counters and appends the tickets, or
 * replaces them on a refresh. Other codes only end the refresh and loading state.
 */
package com.quanenia.activity;

import android.widget.Toast;

import com.quanenia.common.EventCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class TicketsResponseListener implements EventCallback {
    final TicketsMoreActivity activity;
    
    @Override
    public final void onEvent(Object args[]) {
        try {
            // args[0] must be an Integer event code; non-30 codes only end refresh and loading state.
            switch ((Integer)args[0]) {
            default:
                if (activity.refreshing) {
                    activity.listView.setSelection(0);
                    activity.refreshing = false;
                }
                activity.finishLoadMore();
                break;
                
            case 30:
                if (!activity.requesting) {
                    return;
                }

                // Any other result type skips both branches and only refreshes the adapter and
                // loading state.
                Object result = args[1];
                if (result instanceof String) {
                    if (activity.refreshing) {
                        TicketsMoreActivity.revertSortCheck(activity);
                    }

                    activity.adapter.notifyDataSetChanged();
                    activity.finishLoadMore();
                    Toast.makeText(activity.getApplicationContext(),
                                    String.valueOf(result), 1000).show();
                    break;
                }
                
                if (result instanceof JSONObject) {
                    JSONObject response = (JSONObject)result;
                    JSONArray tickets = response.getJSONArray("param");
                    // now_page is stored before the last-page check. Example: now_page 3 with
                    // totalPages 3 marks the last page, and finishLoadMore then hides the footer.
                    activity.currentPage = response.getInt("now_page"); 
                    if (activity.refreshing) {
                        // Only a refresh takes the page count from the reply and clears the old
                        // tickets, so a sort change replaces the list while load-more pages
                        // append.
                        activity.totalPages = response.getInt("page");
                        activity.ticketList.clear();
                    } 
                    TicketsMoreActivity.addTickets(activity, tickets);
                    
                    if (activity.currentPage == activity.totalPages) {
                        TicketsMoreActivity.markLastPage(activity);
                    }
                }

                activity.adapter.notifyDataSetChanged();
                if (activity.refreshing) {
                    activity.listView.setSelection(0);
                    activity.refreshing = false;
                }                
                activity.finishLoadMore();
                break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    TicketsResponseListener(TicketsMoreActivity activity) {
        this.activity = activity;
    }
}
