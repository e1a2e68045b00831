/*
 * Renders lottery draw results from a JSONArray as a styled title line with draw number and date,
 * followed by one ball view per number. getView empties the row's ball container on every call,
 * then picks a style from how many numbers the "red" field holds. Up to seven numbers are drawn as
 * white-on-red balls, followed by any "blue" numbers as blue balls. Eight or more are drawn as
 * sports-lottery balls with dark text, and blue is not read. getCount caps the rows at a positive
 * maxCount.
 */
package com.quanenia.chat;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanenia.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
* 彩票适配器
*/
public final class LotteryAdapter extends BaseAdapter {
    private JSONArray items;
    private Context context;
    private int maxCount;

    public LotteryAdapter(Context context, JSONArray items, int maxCount) {
        this.items = items;
        this.context = context;
        this.maxCount = maxCount;
    }

    public int getCount() {
        int cnt = items.length();
        if ((maxCount > 0) && (cnt >= maxCount))
            cnt = maxCount;

        return cnt;
    }

    public Object getItem(int position) {
        Object o = null;
        try {
            o = items.get(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return o;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            JSONObject lotteryObject = items.getJSONObject(position);
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.speech_lottery_item, null);

                convertView.setTag(R.id.lotteryitem_ll, convertView
                        .findViewById(R.id.lotteryitem_ll));
                convertView.setTag(R.id.lotteryitem_tv_title, convertView
                        .findViewById(R.id.lotteryitem_tv_title));

            }
            try {

                TextView tv_title = (TextView) convertView.getTag(R.id.lotteryitem_tv_title);
                // Html.fromHtml turns this into styled text; the &nbsp; entities keep two visible
                // spaces between title, number and date, because the HTML parser collapses
                // ordinary runs of spaces.
                String str = "<font face=宋体 color=#751212 size=12>"
                        + lotteryObject.getString("title") + "</font>";
                str += " &nbsp;&nbsp;" + lotteryObject.getString("num");
                str += "&nbsp;&nbsp;" + lotteryObject.getString("date");
                tv_title.setText(Html.fromHtml(str));

                LinearLayout ll = (LinearLayout) convertView.getTag(R.id.lotteryitem_ll);
                // Balls are added as new TextViews on each call, so without this a recycled row
                // would keep the previous draw's balls and add more.
                ll.removeAllViews();
                String red = lotteryObject.getString("red");
                // The split uses single spaces: "01 05 12" gives 3 numbers, while two spaces in a
                // row would give an empty element and so an empty ball.
                String[] redArray = red.split(" ");
                // The count picks the style: 7 red numbers give red balls plus any blue ones, and
                // 8 give the sports style.
                if ((red == null) || (redArray.length < 8)) {
                    if (red != null) {
                        String[] rs = red.split(" ");

                        for (String r : rs) {
                            TextView t = new TextView(context);
                            t.setText(r);
                            t.setTextColor(Color.WHITE);
                            t.setGravity(Gravity.CENTER);
                            t.setBackgroundResource(R.drawable.lottery_redball);
                            ll.addView(t);
                        }
                    }

                    // optString returns an empty string when "blue" is absent, so the blank check
                    // then adds no blue balls.
                    String blue = lotteryObject.optString("blue");
                    if ((blue != null) && (blue.trim().length() != 0)) {
                        String[] bs = blue.split(" ");

                        for (String b : bs) {
                            TextView tx = new TextView(context);
                            tx.setText(b);
                            tx.setTextColor(Color.WHITE);
                            tx.setGravity(Gravity.CENTER);
                            tx.setBackgroundResource(R.drawable.lottery_blueball);
                            ll.addView(tx);
                        }
                    }
                } else {
                    // In this branch each number gets the sports background and a dark text color
                    // instead of white.
                    for (String number : redArray) {
                        TextView t = new TextView(context);
                        t.setText(number);
                        t.setTextColor(Color.parseColor("#ff5f0500"));
                        t.setGravity(Gravity.CENTER);
                        t.setBackgroundResource(R.drawable.lottery_sports);
                        ll.addView(t);
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return convertView;
    }
}
