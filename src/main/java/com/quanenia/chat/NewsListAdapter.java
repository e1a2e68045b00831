/*
 * Shows news headlines from a JSONArray as underlined, colored titles in rows that each hold one
 * TextView. getView caches the title view as a tag on first inflation, reads "title", decodes
 * &quot;, and wraps the whole string in an underline span and a foreground-color span. getCount
 * caps the rows at a positive maxCount, and getItem returns null if the array access throws.
 */
package com.quanenia.chat;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanenia.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
* 新闻适配器
*/
public final class NewsListAdapter extends BaseAdapter {

    private JSONArray items;
    private Context context;
    private int maxCount;

    public NewsListAdapter(Context context, JSONArray items, int maxCount) {
        this.context = context;
        this.items = items;
        this.maxCount = maxCount;

    }

    public int getCount() {
        int cnt = items.length();
        // For example, 30 headlines with maxCount 10 show 10 rows, and a maxCount of 0 or less
        // shows all 30.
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
            JSONObject jsonobject = items.getJSONObject(position);
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.speech_newslist_item, null);

                convertView.setTag(R.id.newslist_tv_title, convertView
                        .findViewById(R.id.newslist_tv_title));
            }

            // If getString throws because "title" is missing, the catch prints it and a recycled
            // row keeps its earlier headline.
            TextView tv_title = (TextView) convertView.getTag(R.id.newslist_tv_title);
            String title = jsonobject.getString("title");
            // Only the &quot; entity is decoded; other entities stay as literal text.
            title = title.replaceAll("&quot;", "\"");

            // Both spans run from 0 to title.length(), so the whole headline is styled; for "a
            // \"b\"" that is 0 to 5.
            SpannableStringBuilder style = new SpannableStringBuilder(title);
            UnderlineSpan underlineSpan = new UnderlineSpan();
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#ffab3800"));

            // SPAN_EXCLUSIVE_EXCLUSIVE means text inserted later at either edge would not take the
            // style.
            style.setSpan(underlineSpan, 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            style.setSpan(colorSpan, 0, title.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            tv_title.setText(style);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }
}
