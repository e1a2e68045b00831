/*
 * Renders a weather forecast in which row 0 uses a large layout and every later row a small one.
 * Each day's data comes from a Contact: its name holds the date, phone the weekday, address the
 * temperature and email the icon URL. Icons come from a shared bitmap LruCache; on a miss, an
 * ImageLoadTask runs on the supplied executor with a handler built over the same cache. Any
 * exception while binding is printed, and the view is returned as it stands.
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
import com.quanenia.model.Contact;

import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * 天气列表适配器
 * 
 */
public final class WeatherAdapter extends BaseAdapter {
	private List items;
	private Context context;
	/**
	 * Keyed by icon url and shared by loadImage, each ImageLoadTask and the ImageLoadHandler.
	 */
	private LruCache imageCache;
	/**
	 * Supplied by the caller; the adapter only submits tasks and never shuts it down.
	 */
	private ExecutorService executor;
	private Handler handler;

	public WeatherAdapter(Context context, List items, ExecutorService executor) {
		this.context = context;
		this.items = items;
		// The limit is 4 * 1024 * 1024 = 4194304 bytes; sizeOf counts each bitmap's bytes.
		imageCache = new BitmapCache(1024 * 1024 * 4);
		this.executor = executor;
		handler = new ImageLoadHandler(imageCache);
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final int getItemViewType(int position) {
		// Two types keep big and small rows from being recycled into each other; this test must
		// match the position == 0 branch in getView.
		return position == 0 ? 0 : 1;
	}

	@Override
	public final int getViewTypeCount() {
		return 2;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		try {
			switch (getItemViewType(position)) {
			case 0:// 大布局
				if (convertView == null) {
					convertView = View.inflate(context,
							R.layout.speech_weather_list_big_item, null);
					convertView.setTag(R.id.speech_weather_big_week,
							convertView.findViewById(R.id.speech_weather_big_week));
					convertView.setTag(R.id.speech_weather_big_date,
							convertView.findViewById(R.id.speech_weather_big_date));
					convertView.setTag(R.id.speech_weather_big_image,
							convertView.findViewById(R.id.speech_weather_big_image));
					convertView.setTag(R.id.speech_weather_big_temp_tall,
							convertView.findViewById(R.id.speech_weather_big_temp_tall));
					convertView.setTag(R.id.speech_weather_big_temp_low,
							convertView.findViewById(R.id.speech_weather_big_temp_low));
				}
				break;
			case 1:// 小布局
				if (convertView == null) {
					convertView = View.inflate(context,
							R.layout.speech_weather_list_small_item, null);
					convertView.setTag(R.id.speech_weather_small_week,
							convertView.findViewById(R.id.speech_weather_small_week));
					convertView.setTag(R.id.speech_weather_small_image,
							convertView.findViewById(R.id.speech_weather_small_image));
					convertView.setTag(R.id.speech_weather_small_temp,
							convertView.findViewById(R.id.speech_weather_small_temp));
				}
				break;
			}

			final Contact item = (Contact) items.get(position);
			if (position == 0) {
				// The text after the first "年" is shown as the date; a name without "年" makes
				// date[1] throw, which the catch below absorbs and leaves the row partly bound.
				final String date[] = item.getName().split("年");// 日期
				// For example, "25℃~18℃" splits into temp[0] "25℃" as the high and temp[1] "18℃"
				// as the low.
				final String temp[] = item.getAddress().split("~");// 气温
				((TextView) convertView.getTag(R.id.speech_weather_big_date))
						.setText(date[1]);
				((TextView) convertView.getTag(R.id.speech_weather_big_week))
						.setText(item.getPhone());
				((TextView) convertView.getTag(R.id.speech_weather_big_temp_tall))
						.setText(temp[0]);
				((TextView) convertView.getTag(R.id.speech_weather_big_temp_low))
						.setText(temp[1]);
				// The large placeholder is passed for a big row and somo_loading for small rows,
				// matching each layout's image size.
				loadImage(convertView, item.getEmail(),R.id.speech_weather_big_image,R.drawable.somo_weather_loadding_big);
			} else {
				((TextView) convertView.getTag(R.id.speech_weather_small_week))
						.setText(item.getPhone());
				((TextView) convertView.getTag(R.id.speech_weather_small_temp))
						.setText(item.getAddress());
				loadImage(convertView, item.getEmail(),R.id.speech_weather_small_image,R.drawable.somo_loading);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	private void loadImage(View convertView, String url,int imageViewId,int defaultResId) {
		try {
			ImageView imageView = (ImageView) convertView.getTag(imageViewId);
			// The view is tagged with the url it should now show before the cache lookup, so it
			// always records its latest request even when a load is still pending.
			imageView.setTag(url);
			Bitmap cachedBitmap = (Bitmap) imageCache.get(url);
			// On a cache hit, the bitmap is set at once and no task is queued.
			if (cachedBitmap != null) {
				imageView.setImageBitmap(cachedBitmap);
			} else {
				// The application context is passed instead of the adapter's context, so a queued
				// task does not keep that context alive.
				Runnable task = new ImageLoadTask(
						context.getApplicationContext(), handler, url,
						imageCache, imageView,
						defaultResId);
				executor.execute(task);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
