/*
 * Shows the JSON list passed in the "jsonObject" extra, handing its "param" array to one of four
 * adapters picked by the "type" extra. Tapping an item opens its "href" with an ACTION_VIEW
 * intent. A long press shows a one-item dialog whose CopyMessageClickListener gets the item's
 * JSON. copyToClipboard puts a given text on the clipboard through the older text
 * ClipboardManager.
 */
package com.quanenia.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quanenia.QuaneniaApplication;
import com.quanenia.R;
import com.quanenia.chat.LifeListAdapter;
import com.quanenia.chat.LotteryAdapter;
import com.quanenia.chat.MovieListAdapter;
import com.quanenia.chat.NewsListAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListViewDetailActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
{
	private ListView detailList;
	private TextView detailText;

	static void copyToClipboard(ListViewDetailActivity activity, String text)
	{
		((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setText(text);
	}

	public void onClick(View v)
	{
		if (v.getId() == R.id.view_back)
		{
			finish();
		}
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		// requestWindowFeature must come before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inner_list_detail);

		// A JSONException from a malformed extra or a missing "param" is swallowed; the screen
		// stays open with the header text and no adapter, with the listeners already set.
		try
		{
			detailList = ((ListView) findViewById(R.id.lv_detial));
			detailText = ((TextView) findViewById(R.id.tv_listdetail));
			detailText.setText(R.string.more);
			// A cache colour hint of 0 (transparent) keeps the list from painting a solid colour
			// behind rows while scrolling.
			detailList.setCacheColorHint(0);
			detailList.setOnItemClickListener(this);
			detailList.setOnItemLongClickListener(this);

			Intent incomingIntent = getIntent();
			JSONObject param = new JSONObject(
					incomingIntent.getStringExtra("jsonObject"));

			JSONArray paramArray = param.getJSONArray("param");
			// 10 is news, 11 movies with the app's image loader, 12 life and 13 lottery. 0, which
			// is also the value when the extra is absent, closes the screen, and any other value
			// leaves the list empty.
			int type = incomingIntent.getIntExtra("type", 0);
			switch (type)
			{
			case 10:
				detailList.setAdapter(new NewsListAdapter(
						getApplicationContext(), paramArray, 0));
				break;

			case 11:
				detailList.setAdapter(new MovieListAdapter(
						getApplicationContext(), paramArray,
						QuaneniaApplication.getInstance().getImageLoader(), 0));
				break;

			case 12:
				detailList.setAdapter(new LifeListAdapter(
						getApplicationContext(), paramArray, 0));
				break;

			case 13:
				detailList.setAdapter(new LotteryAdapter(
						getApplicationContext(), paramArray, 0));
				break;

			case 0:
				finish();
				break;

			default:
				break;
			}
		}
		catch (JSONException e)
		{
		}
	}

	protected void onDestroy()
	{
		super.onDestroy();
		// Runs after super.onDestroy and needs detailList from onCreate.
		detailList.removeAllViewsInLayout();
		detailList = null;
	}

	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id)
	{
		try
		{
			// Assumes every adapter returns a JSONObject item; a wrong type throws
			// ClassCastException, which is caught and logged like any other failure.
			JSONObject dataMap = (JSONObject) parent
					.getItemAtPosition(position);
			// Each item must carry an "href"; any failure, including no browser at all, is only
			// logged.
			Uri uri = Uri.parse(dataMap.getString("href"));
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(uri);
			// Links open in whichever browser the phone has.
			startActivity(intent);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	// LongClick to copy the text to clipboard.
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id)
	{
		// Makes the same JSONObject assumption as onItemClick, but here a wrong type is not
		// caught.
		final JSONObject json = (JSONObject) parent.getAdapter()
				.getItem(position);

		final CharSequence[] items =
		{ "复制" };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(items, new CopyMessageClickListener(this, json));
		builder.create().show();

		// The long press is consumed, so the item click does not open the link as well.
		return true;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
			return true;
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	}
}
