package com.quanenia.activity;

import android.widget.RadioGroup;

import com.quanenia.R;

import java.util.Collections;

/**
 * RadioGroup sort-order change handler for ticket list sorting by price/time.
 */
final class SortCheckListener implements RadioGroup.OnCheckedChangeListener {
    final TicketsMoreActivity activity;

    SortCheckListener(TicketsMoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        // A pending load takes priority: the change only flushes it, and the sort key stays as it
        // was.
        if (this.activity.pendingLoad) {
            TicketsMoreActivity.clearPendingLoad(this.activity);
            return;
        }

        // A change that arrives while refreshing only clears the flag.
        if (this.activity.refreshing) {
            this.activity.refreshing = false;
            return;
        }

        // Any other checked id leaves the previous sort key in place.
        switch (checkedId) {
            case R.id.btn_tickets_time:
                this.activity.sortKey = "time";
                break;
            case R.id.btn_tickets_price:
                this.activity.sortKey = "price";
                break;
        }

        // Before the last page, sorting goes through a new load; afterwards the list is sorted locally.
        this.activity.refreshing = true;
        // While more pages remain, a local sort would only order the loaded rows, so the sorted
        // list is fetched instead; refreshing stays true until that load ends.
        if (!this.activity.lastPage) {
            TicketsMoreActivity.loadFirstPage(this.activity);
            return;
        }

        // Once every page is loaded, the whole list is present and can be sorted in memory, then
        // shown from the top.
        Collections.sort(this.activity.ticketList, this.activity.ticketComparator);
        this.activity.refreshing = false;
        this.activity.adapter.notifyDataSetChanged();
        this.activity.listView.setSelection(0);
    }
}
