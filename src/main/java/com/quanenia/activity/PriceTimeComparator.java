package com.quanenia.activity;

import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Comparator for ticket list sorting (price or time) used by RadioGroup sorting.
 */
final class PriceTimeComparator implements Comparator {
    final TicketsMoreActivity activity;

    PriceTimeComparator(TicketsMoreActivity activity) {
        this.activity = activity;
    }

    /**
     * Price delegates to the activity's price-then-time rule; any other key compares the field
     * values as strings.
     */
    private int compareByField(JSONObject a, JSONObject b) {
        // A JSONException, such as a missing key, yields 0, so a failing pair compares as equal
        // both ways.
        int res = 0;
        try {
            if (this.activity.sortKey.equals("price")) {
                res = TicketsMoreActivity.compareByPriceThenTime(a, b);
            } else {
                res = a.getString(this.activity.sortKey).compareTo(b.getString(this.activity.sortKey));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return res;
    }

    @Override
    public final int compare(Object a, Object b) {
        return compareByField((JSONObject) a, (JSONObject) b);
    }
}
