/*
 * Builds a help screen from JSON whose "help_value" array holds sections, each an array of objects
 * with "title" and "item" text, drawn as tappable entries in a container. onStart first shows any
 * "help_info" text from the intent. It then checks the day stamped under "pre_sava_helpinfo_time"
 * and a cache file named after the request URL's hash, and either shows the cached copy, stores
 * the passed text, or queues a NetService request. requestHelpData clears dataSaved and spins the
 * refresh button, while cacheHelpInfo writes accepted text, stamps the day and sets dataSaved.
 * Text counts as help data only if it starts with "{", ends with "}" and contains "action".
 */
package com.quanenia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quanenia.R;
import com.quanenia.common.AppInfo;
import com.quanenia.common.EventCallback;
import com.quanenia.helper.FileUtils;
import com.quanenia.helper.PalmUtils;
import com.quanenia.model.RequestEntry;
import com.quanenia.data.AppSettings;
import com.quanenia.service.NetService;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HelpActivity extends Activity implements View.OnClickListener
{
	/**
	 * Holds one wrapper layout per section; it is found and emptied in onStart, then emptied and
	 * set to null in onDestroy.
	 */
	LinearLayout container;
	/**
	 * Built in onStart; its hashCode names the cache file, so cachePath and loadCachedHelpData
	 * resolve the same file.
	 */
	String requestUrl;
	private String cachePath;
	/**
	 * The intent's "help_info" text is kept across onStart calls, so a later start without the
	 * extra still uses the earlier text.
	 */
	private String initialData;
	Button refreshButton;
	private Animation refreshAnimation;
	/**
	 * True once help data has been stored in or shown from the cache; requestHelpData sets it
	 * false before each request.
	 */
	boolean dataSaved;
	private EventCallback responseListener = new HelpDataCallback(this);

	/**
	 * Needs refreshButton, which onStart looks up, so this must only run after onStart.
	 */
	final void requestHelpData()
	{
		this.dataSaved = false;
		NetService.addRequest(new RequestEntry(60, null,
				this.responseListener));
		// The animation is built once: a full turn each second, repeated without end at constant
		// speed; later calls reset it so the spin starts again from zero.
		if (this.refreshAnimation == null)
		{
			// Relative-to-self pivot at 0.5, 0.5 rotates the button about its own centre.
			this.refreshAnimation = new RotateAnimation(0.0F, 360.0F, Animation.RELATIVE_TO_SELF, 0.5F,
					Animation.RELATIVE_TO_SELF, 0.5F);
			this.refreshAnimation.setDuration(1000L);
			this.refreshAnimation.setRepeatCount(Animation.INFINITE);
			this.refreshAnimation.setRepeatCount(Animation.INFINITE);
			this.refreshAnimation
					.setInterpolator(new LinearInterpolator());
			this.refreshButton.setAnimation(this.refreshAnimation);
		}
		else
		{
			this.refreshAnimation.reset();
		}

		this.refreshButton.startAnimation(this.refreshAnimation);
	}

	/**
	 * Non-blank text is stored in the cache instead of fetched, while null or whitespace-only text
	 * queues a network request; showing the text is left to onStart.
	 */
	private void handleInitialData(String data)
	{
		if ((data != null) && (data.trim().length() != 0))
		{
			cacheHelpInfo(data);
			return;
		}
		requestHelpData();
	}

	/**
	 * The index and count only decide the bottom margin. An entry missing "title" or "item" is
	 * logged and skipped, and the rest of the section is still added.
	 */
	private void addSection(JSONArray zone, int currentContainerIndex,
			int containerCount)
	{
		LinearLayout listItemWrapper = (LinearLayout) View.inflate(getApplicationContext(),
				R.layout.help_list_item, null);
		int infoCount = zone.length();
		for (int i = 0; i < infoCount; i++)
		{
			try
			{
				JSONObject helpText = (JSONObject) zone.get(i);
				String title = helpText.getString("title");
				String desc = helpText.getString("item");

				View listItem = View.inflate(getApplicationContext(),
						R.layout.help_inner_item, null);

				TextView titleView = (TextView) listItem
						.findViewById(R.id.somo_help_inner_title);
				// A trailing "(...)" part of a title is drawn at size 14.
				if (title.contains("(") && title.endsWith(")"))
				{
					// The span runs from the first "(" to the end: for "Weather (today)" it covers
					// characters 8 through 14, the whole bracket part.
					SpannableStringBuilder spannable = new SpannableStringBuilder(
							title);
					spannable.setSpan(new AbsoluteSizeSpan(
							14), title.indexOf("("),
							title.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					titleView.setText(spannable);
				}
				else
				{
					titleView.setText(title);
				}

				TextView descView = (TextView) listItem
						.findViewById(R.id.somo_help_inner_value);
				descView.setText(desc);
				ImageView expandIcon = (ImageView) listItem
						.findViewById(R.id.somo_help_inner_controll);
				listItem.setOnClickListener(new HelpToggleClickListener(this,
						descView, expandIcon));

				ImageView dividerView = (ImageView) listItem
						.findViewById(R.id.somo_help_item_divider);
				// Only the last entry of a section drops its divider, so a one-entry section has
				// none.
				if (i == infoCount - 1)
				{
					dividerView.setVisibility(View.GONE);
				}

				listItemWrapper.addView(listItem);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}

		// The wrapper was inflated with no parent, so it has layout params only once addView gives
		// it the container's defaults; the margins must be set after this call.
		this.container.addView(listItemWrapper);

		LinearLayout.LayoutParams margin = (LinearLayout.LayoutParams) listItemWrapper
				.getLayoutParams();
		margin.leftMargin = 20;
		margin.rightMargin = 20;
		margin.topMargin = 20;

		if (currentContainerIndex == containerCount - 1)
		{
			margin.bottomMargin = 20;
		}
	}

	/**
	 * Accepts a JSONObject or a String; any other type, null included, becomes "" and fails the
	 * check, so nothing is written and dataSaved keeps its value. Needs cachePath from onStart.
	 */
	final void cacheHelpInfo(Object data)
	{
		String str = "";
		if ((data instanceof JSONObject))
		{
			str = ((JSONObject) data).toString();
		}
		else if ((data instanceof String))
		{
			str = (String) data;
		}

		if ((str.startsWith("{")) && (str.endsWith("}"))
				&& (str.contains("action")))
		{
			FileUtils.writeStreamToFile(
					this.cachePath, new ByteArrayInputStream(str.getBytes()));
			// onStart compares this stamp with today formatted as yyyyMMdd; a stamp in any other
			// form counts as another day, and the cache file is deleted on the next start.
			AppSettings.putString(
					"pre_sava_helpinfo_time",
					PalmUtils.getTodayDateString());
			this.dataSaved = true;
		}
	}

	// Shows the help data stored in the local cache file.
	static void loadCachedHelpData(HelpActivity activity)
	{
		// Resolves the cache file from requestUrl, so it is only valid after onStart has set that
		// field.
		activity.showHelpData(FileUtils.readFileText(FileUtils.resolvePath(
				activity.getApplicationContext(),
				String.valueOf(activity.requestUrl.hashCode()))));
	}

	/**
	 * A JSONObject is used as is, and a String is checked and then parsed; any other type, null
	 * included, leaves jsonObject null, and the NullPointerException from getJSONArray is not
	 * caught here.
	 */
	protected final void showHelpData(Object o)
	{
		try
		{
			JSONObject jsonObject = null;
			if (o instanceof JSONObject)
			{
				jsonObject = (JSONObject) o;
			}
			else if (o instanceof String)
			{
				String source = String.valueOf(o);
				if (source.trim().length() == 0 || !source.startsWith("{")
						|| !source.endsWith("}") || !source.contains("action"))
				{
					Toast.makeText(getApplicationContext(),
							R.string.fetch_help_data_fail, 1000).show();
					return;
				}

				jsonObject = new JSONObject(source);
			}

			// Sections are appended to whatever the container already holds; a missing
			// "help_value" raises JSONException and shows the failure toast.
			JSONArray jsonArray = jsonObject.getJSONArray("help_value");
			int zoneCount = jsonArray.length();
			for (int i = 0; i < zoneCount; i++)
			{
				addSection(
						(JSONArray) jsonArray.get(i), i, zoneCount);
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			Toast.makeText(getApplicationContext(),
					R.string.fetch_help_data_fail, 1000).show();
		}
	}

	public void onClick(View view)
	{
		if (view.getId() == R.id.somo_top_back)
		{
			finish();
			return;
		}
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
	}

	public void onDestroy()
	{
		this.container.removeAllViews();
		this.container = null;
		this.refreshButton.clearAnimation();
		this.refreshAnimation = null;
		super.onDestroy();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean returnValue;
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
			returnValue = true;
		}
		else
		{
			returnValue = super.onKeyDown(keyCode, event);
		}

		return returnValue;
	}

	public void onStart()
	{
		super.onStart();
		container = (LinearLayout) findViewById(R.id.somo_container);
		// onStart runs again when the user returns, so the sections shown before are dropped.
		container.removeAllViews();
		((Button) findViewById(R.id.somo_top_back)).setOnClickListener(this);
		refreshButton = (Button) findViewById(R.id.somo_top_refresh);
		refreshButton
				.setOnClickListener(new HelpRefreshClickListener(this));

		String savedResult = getIntent().getStringExtra("help_info");
		// Help data from the intent is the initial data: it is shown once below, and the day's
		// cache is then not shown with it.
		if (savedResult != null)
		{
			this.initialData = savedResult;
		}
		if (this.initialData != null)
		{
			showHelpData(this.initialData);
		}

		// The URL is AppInfo.chatUrl plus "input=" and the URL-encoded help string; the
		// single-argument encode uses the platform default charset.
		StringBuilder apiUrl = new StringBuilder();
		apiUrl.append(AppInfo.chatUrl).append("input=")
				.append(URLEncoder.encode(getString(R.string.help)));

		this.requestUrl = apiUrl.toString();
		this.cachePath = FileUtils.resolvePath(
				getApplicationContext(),
				String.valueOf(this.requestUrl.hashCode()));
		String initialData = this.initialData;
		// No stamp, a stamp from another day, or no cache file each lead to handleInitialData;
		// another day also deletes an existing file and clears the stamp first. With today's
		// stamp, a file and no initial text, the cache is shown; with initial text present nothing
		// more happens, since it was shown above.
		String savedDateStr = AppSettings.getString("pre_sava_helpinfo_time");
		File file = new File(this.cachePath);
		if (savedDateStr.trim().length() == 0)
		{
			handleInitialData(initialData);
		}
		else
		{
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
			String currentDateStr = formatter.format(new Date());
			if (currentDateStr.compareTo(savedDateStr) != 0)
			{
				if (file.exists())
				{
					file.delete();
					AppSettings.putString("pre_sava_helpinfo_time", "");
				}

				handleInitialData(initialData);
				return;
			}

			if (!file.exists())
			{
				handleInitialData(initialData);
			}
			else
			{
				// Already saved file, read from file locally.
				if (initialData == null || initialData.trim().length() == 0)
				{
					String cacheContent = FileUtils.readFileText(this.cachePath);

					// The cache must pass the same three-part check as fresh data; failing it
					// deletes the file, clears the stamp and requests anew with null.
					if (cacheContent.startsWith("{")
							&& cacheContent.endsWith("}")
							&& cacheContent.contains("action"))
					{
						showHelpData(cacheContent);
						this.dataSaved = true;
						return;
					}

					file.delete();
					AppSettings.putString("pre_sava_helpinfo_time", "");
					handleInitialData(null);
				}
			}
		}
	}
}
