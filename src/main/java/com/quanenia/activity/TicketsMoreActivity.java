/*
 * Screen listing flight or train tickets for one trip, sorted by price or by time. The first page
 * comes in the intent, or the whole list is restored from the local tickets table when a row for
 * the same title and category exists. Later pages and re-sorts are requested through NetService
 * with code 30, and TicketsResponseListener merges the replies into ticketList. On destroy, the
 * list and its paging state are written back to that table so the next visit resumes from them.
 */
package com.quanenia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quanenia.QuaneniaApplication;
import com.quanenia.R;
import com.quanenia.chat.FlightListAdapter;
import com.quanenia.chat.TrainListAdapter;
import com.quanenia.common.EventCallback;
import com.quanenia.helper.LocalDatabase;
import com.quanenia.helper.PalmUtils;
import com.quanenia.model.RequestEntry;
import com.quanenia.model.Track;
import com.quanenia.service.NetService;
import com.quanenia.ui.ActionCallback;
import com.quanenia.ui.LoadMoreListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketsMoreActivity extends Activity implements ActionCallback {
    /**
     * Created with the activity so loadFromIntent and onDestroy can use it. It is set to null once
     * the list has been saved.
     */
    private LocalDatabase     ticketStore    = new LocalDatabase(this);
    private TextView          titleView;
    private RadioButton       timeRadio;
    private RadioButton priceRadio;
    
    LoadMoreListView          listView;
    BaseAdapter               adapter;
    
    /**
     * Holds the JSONObject tickets in display order. The adapter is given this list, and callers
     * run notifyDataSetChanged after changing it.
     */
    ArrayList                 ticketList;
    
    RadioGroup                sortGroup;
    
    /**
     * These two strings are also what the server receives as "sort" and what the cache stores as
     * sort key.
     */
    private final String      timeSortKey    = "time";
    private final String      priceSortKey   = "price";
    
    /**
     * 9 means a flight list; every other value, including the default 0, means a train list.
     */
    private int                viewType;
    /**
     * True when the list came from the tickets table. onDestroy then updates that row instead of
     * inserting a new one.
     */
    private boolean            restoredFromCache;
    String                     sortKey;
    /**
     * Last-page flag as read from the cache. Together with restoredFromCache, it lets onDestroy
     * skip saving a list that is already complete.
     */
    private boolean            cacheLastPage;
    /**
     * currentPage and totalPages are 1-based. onTriggered stops requesting once they are equal.
     */
    int                        currentPage;    
    int                        totalPages;
    /**
     * Read and cleared by TicketsResponseListener. While it is set, the next reply replaces the
     * list instead of appending to it.
     */
    boolean                    refreshing;
    /**
     * Set by loadPage; TicketsResponseListener returns early on code-30 replies while it is false.
     */
    boolean                    requesting;
    boolean                    lastPage;
    boolean                    pendingLoad;
    
    private EventCallback     responseListener   = new TicketsResponseListener(this);
    
    private AdapterView.OnItemClickListener itemClickListener   = new TicketsItemClickListener(this);
    
    private RadioGroup.OnCheckedChangeListener checkedListener = new SortCheckListener(this);
    
    Comparator                ticketComparator   = new PriceTimeComparator(this);
    
    
    /**
     * Both sort buttons go through sortGroup.check, so the group's change listener sees the new
     * selection.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.view_back:
                this.finish();
                break;
            case R.id.btn_tickets_price:
            case R.id.btn_tickets_time:
                sortGroup.check(view.getId());
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tickets_more);
        
        QuaneniaApplication.addActivity(this);
        
        titleView = (TextView) findViewById(R.id.tickets_title);
        timeRadio = (RadioButton) findViewById(R.id.btn_tickets_time);
        priceRadio = (RadioButton) findViewById(R.id.btn_tickets_price);
        sortGroup = (RadioGroup) findViewById(R.id.tickets_radios);
        
        listView = (LoadMoreListView) findViewById(R.id.tickets_list);        
        pendingLoad = true;
        
        // Registered before loadFromIntent, so the sortGroup.check calls made there reach this
        // listener.
        sortGroup.setOnCheckedChangeListener(checkedListener);
        
        ticketList = new ArrayList();
        listView.setLoadMoreEnabled(true);
        listView.setOnLoadMoreListener(this);

        // Without extras nothing is loaded, and no adapter or item listener is set.
        if (getIntent() != null && getIntent().getExtras() != null) {
            loadFromIntent();
            // Sorted here so both intent and cached tickets are in comparator order before the
            // adapter is attached.
            Collections.sort(ticketList, ticketComparator);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(itemClickListener);
            // Ends the loading state and hides the footer when the intent or cache already covers
            // the last page.
            finishLoadMore();
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        // save the ticket list unless it was restored complete from the cache
        if (!restoredFromCache || !cacheLastPage) {
            Track track = new Track();
            if (viewType == 9) {
                track.setCategory("flight_list");
            } else {
                track.setCategory("train_list");            
            }
            track.setTitle(titleView.getText().toString());
            // ArrayList.toString joins each JSONObject's JSON text in brackets, as in [{...},
            // {...}], which loadFromIntent parses back with new JSONArray.
            track.setTickets(ticketList+"");
            track.setTotalPages(totalPages);
            track.setCurrentPage(currentPage);
            track.setSortKey(sortKey);

            // The row is matched by the same title and category that loadFromIntent passed to
            // findTicket.
            if (restoredFromCache) { 
                ticketStore.updateRows("tickets", 
                        LocalDatabase.ticketToValues(track), "title=? and category=?",
                        new String[]{track.getTitle(), track.getCategory()});
            } else {
                ticketStore.insertRow("tickets", null, 
                        LocalDatabase.ticketToValues(track));
            }
        }
                
        // This cleanup runs after saving because the save reads ticketList and titleView.
        ticketList.clear();
        ticketStore = null;
        adapter = null;
        listView.removeAllViewsInLayout();
        listView = null;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { 
        boolean bReturn = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                bReturn = true;
                break;
            default:
                bReturn = super.onKeyDown(keyCode, event);
                break;
        }
        
        return bReturn;
    }
    
    /**
     * Builds the query from the title and viewType, the current sortKey and the 1-based page. It
     * queues the query with request code 30, the code TicketsResponseListener handles, and sets
     * requesting so that reply is accepted.
     */
    final void loadPage(int page) {
        Map map = new HashMap();
        map.put("content", PalmUtils.buildTripLabel(
                titleView.getText().toString(), viewType));
        map.put("sort", sortKey);
        map.put("page", String.valueOf(page));

        NetService.addRequest(new RequestEntry(
                30, map, responseListener));
        requesting = true;
    }
    
    static void addTickets(TicketsMoreActivity activity, JSONArray tickets) {
        try {
            for (int i = 0, l = tickets.length(); i < l; i++) {
                activity.ticketList.add(tickets.getJSONObject(i));
            }
            // The whole list is re-sorted, so an appended page merges into the current order. A
            // JSONException partway through keeps the tickets added so far and skips the sort.
            Collections.sort(activity.ticketList, activity.ticketComparator);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Orders tickets by the number after "¥" in "price", then by "time" as plain strings. Example:
     * "¥580" comes before "¥1200" since 580 - 1200 < 0; with equal prices, "08:30" comes before
     * "12:15". Without "¥", indexOf gives -1 and the whole string is parsed. An unparsable price
     * leaves compare at 0, so time alone decides. A missing key throws JSONException to the
     * caller.
     */
    static int compareByPriceThenTime(JSONObject first, JSONObject second) throws JSONException {
        String firstPrice = first.getString("price");
        String secondPrice = second.getString("price");
        float compare = 0;
        try {
            String firstNumber = firstPrice.substring(firstPrice.indexOf("¥") + 1);
            String secondNumber = secondPrice.substring(secondPrice.indexOf("¥") + 1);
            compare = Float.valueOf(firstNumber) - Float.valueOf(secondNumber);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        
        if (compare < 0) {
            return -1;
        } else if (compare > 0) {
            return 1;
        }
        
        return first.getString("time")
        .compareTo(second.getString("time"));
    }
    
    /**
     * Chooses between the intent's first page and a cached list, then sets the title, adapter and
     * sort selection. Any exception is only logged and skips every step after it.
     */
    private void loadFromIntent() {
        try {
            Intent intent = getIntent();
            String title = intent.getStringExtra("title");
            viewType = intent.getIntExtra("viewType", 0);
            String category = (viewType == 9) ?
            		"flight_list" : "train_list";
                        
            Track cached = ticketStore.findTicket(title, category);
                    
            if (cached == null) {
                // Without a "page" extra there is one page, so the first page is already the last.
                totalPages = intent.getIntExtra("page", 1);
                JSONArray tickets = new JSONArray(intent.getStringExtra("jsonArray"));
                for (int i = 0, l = tickets.length(); i < l; i++) {
                    ticketList.add(tickets.getJSONObject(i));
                }
                currentPage = 1;
                if (currentPage == totalPages) {
                    lastPage = true;
                }
            } else {
                // Restores the paging state and sort key that onDestroy saved, so load-more
                // continues from the saved page.
                sortKey = cached.getSortKey();
                totalPages = cached.getTotalPages();
                currentPage =  cached.getCurrentPage();
                // The last-page flag is read back in both places.
                lastPage = cached.isLastPage();
                cacheLastPage = cached.isLastPage();
                String jsonArray = cached.getTickets();
                try {
                    JSONArray tickets = new JSONArray(jsonArray);
                    for (int i = 0, l = tickets.length(); i < l; i++) {
                        ticketList.add(tickets.getJSONObject(i));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                restoredFromCache = true;
            }
                        
            titleView.setText(title);  
            priceRadio.setText("价格");
            
            if (category.equals("flight_list")) { 
                adapter = new FlightListAdapter(getApplicationContext(), ticketList, 0);
                // A fresh flight list defaults to price order and a fresh train list to time
                // order. sortKey is set before check, so the listener that check fires sees the
                // new key.
                if (!restoredFromCache) {
                    sortKey = priceSortKey;
                    sortGroup.check(R.id.btn_tickets_price);
                } else checkSortRadio();
                timeRadio.setText("起飞时间");
            } else {
                adapter = new TrainListAdapter(getApplicationContext(), ticketList, 0);
                if (!restoredFromCache) { 
                    sortKey = timeSortKey;
                    sortGroup.check(R.id.btn_tickets_time);
                } else checkSortRadio();
                timeRadio.setText("发车时间");
            }        
        } catch (Exception e) {
            e.printStackTrace();
        } 
    }

    private void checkSortRadio() {
        // Any sort key other than "time", null aside, falls back to price. The button is checked
        // itself: RadioGroup.check would call the listener twice, and the second call would load
        // page 1 again over the restored pages.
        if (sortKey.equals(timeSortKey)) {
            sortKey = timeSortKey;
            timeRadio.setChecked(true);
        } else {
            sortKey = priceSortKey;
            priceRadio.setChecked(true);
        }
    }
    
    // switches the sort radio back to the other option
    static void revertSortCheck(TicketsMoreActivity activity) {
        // Example: sortKey "price" checks the time button, while "time" or any other key checks
        // the price button. Each check fires the group's listener.
        if (activity.sortKey.equals("price")) {
            activity.sortGroup.check(R.id.btn_tickets_time);
        } else {
            activity.sortGroup.check(R.id.btn_tickets_price);
        }
    }
    
    /**
     * Always ends the list's loading state. On the last page it also hides the footer and detaches
     * this activity as load-more listener, so onTriggered stops firing.
     */
    final void finishLoadMore() {
        listView.finishLoading();
        if (lastPage) {
            listView.hideFooter();
            listView.requestLayout();
            listView.setLoadMoreEnabled(false);
            listView.setOnLoadMoreListener(null);
        }
    }
    
    /**
     * Called by TicketsResponseListener when now_page reaches totalPages.
     */
    static void markLastPage(TicketsMoreActivity activity) {
        activity.lastPage = true;
    }
    
    static void clearPendingLoad(TicketsMoreActivity activity) {
        activity.pendingLoad = false;
    }
    
    /**
     * Requests page 1 using the current sortKey.
     */
    static void loadFirstPage(TicketsMoreActivity activity) {
        activity.loadPage(1);
    }
          
    @Override
    public final void onTriggered() {
        // Example: on page 2 of 5 this requests page 3; on page 5 of 5 nothing is sent.
        if (currentPage != totalPages) {
            loadPage(currentPage+1);
        }
    }
    
}
