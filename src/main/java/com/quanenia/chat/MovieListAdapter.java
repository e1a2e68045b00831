/*
 * Lists movies from a JSONArray with a title, an English title and a poster image that loads in
 * the background. Each adapter owns a bitmap LruCache. getView shows a cached poster at once, or
 * else submits an ImageLoadTask to the executor it was given. The task receives the cache, the
 * image view and an ImageLoadHandler built on that same cache. The poster URL is written as the
 * image view's tag before either path runs.
 */
package com.quanenia.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanenia.R;
import com.quanenia.common.BitmapCache;
import com.quanenia.common.ImageLoadHandler;
import com.quanenia.helper.ImageLoadTask;

import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
* 电影适配器
*/
public final class MovieListAdapter extends BaseAdapter {
    private JSONArray items;
    private Context context;
    private int maxCount;
    /**
     * It is keyed by poster URL string and shared with the handler and with every load task.
     */
    private LruCache imageCache;

    /**
     * The caller supplies the executor; this adapter only submits tasks to it and never shuts it
     * down.
     */
    private ExecutorService executor;
    private Handler handler;

    public MovieListAdapter(Context ctx, JSONArray items, ExecutorService executorService, int maxCount) {
        this.context = ctx;
        this.items = items;
        this.maxCount = maxCount;
        // The cache holds at most 4096 * 1024 = 4194304 bytes; sizeOf counts each bitmap's bytes.
        imageCache = new BitmapCache(4096 * 1024);
        this.executor = executorService;
        handler = new ImageLoadHandler(imageCache);
    }

    @Override
    public int getCount() {
        int cnt = items.length();
        // For example, 20 movies with maxCount 6 give 6 rows, and maxCount 0 shows all 20.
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
            JSONObject movieObject = items.getJSONObject(position);
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.speech_moivelist_item, null);

                // Child views are cached as tags keyed by their own ids and read back on reuse.
                convertView.setTag(R.id.moiveitem_iv_img, convertView
                        .findViewById(R.id.moiveitem_iv_img));
                convertView.setTag(R.id.moiveitem_tv_title, convertView
                        .findViewById(R.id.moiveitem_tv_title));
                convertView.setTag(R.id.moiveitem_tv_title_en, convertView
                        .findViewById(R.id.moiveitem_tv_title_en));

            }

            try {
                TextView movieTitle = (TextView) convertView.getTag(R.id.moiveitem_tv_title);
                TextView movieTitleEn = (TextView) convertView
                        .getTag(R.id.moiveitem_tv_title_en);

                // getString throws if a title key is missing, which skips the poster for this row
                // too.
                movieTitle.setText(movieObject.getString("title"));
                movieTitleEn.setText(movieObject.getString("title_en"));

                ImageView movieImg = (ImageView) convertView.getTag(R.id.moiveitem_iv_img);
                String url = movieObject.getString("img");
                // The tag is set before the cache check, so a recycled view always carries the URL
                // of the row it now shows.
                movieImg.setTag(url);

                // A hit shows the bitmap right away and submits no task.
                Bitmap bitmap = (Bitmap) imageCache.get(url);
                if (bitmap != null) {
                    movieImg.setImageBitmap(bitmap);
                } else {
                    // A miss hands the task the application context, the shared handler and cache,
                    // the image view and the URL.
                    ImageLoadTask task = new ImageLoadTask(context.getApplicationContext(), handler, url, imageCache, movieImg, -1);
                    executor.execute(task);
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
