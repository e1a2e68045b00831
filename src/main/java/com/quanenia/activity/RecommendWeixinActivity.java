/*
 * Lists seven recommended accounts from resources. onCreate loads the string arrays
 * "recommend_detail_0" to "recommend_detail_6" by name. populateList then inflates one item for
 * each, filling four text views from positions 0 to 3 and the picture from drawable
 * "recommend_weixin_<i>". onClick closes the screen for the back view and shares a screenshot of
 * the window for the share view.
 */
package com.quanenia.activity;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanenia.R;
import com.quanenia.helper.PalmUtils;

public class RecommendWeixinActivity extends Activity
{
	private String[][] weixinAccounts;

	private void populateList()
	{
		LinearLayout container = (LinearLayout) findViewById(R.id.container);
		// The count 7 must match the rows built in onCreate, and each row needs at least four
		// strings.
		for (int i = 0; i < 7; i++)
		{
			View listItem = View.inflate(getApplicationContext(),
					R.layout.pre_recommend_item, null);
			((TextView) listItem.findViewById(R.id.title))
					.setText(this.weixinAccounts[i][0]);
			((TextView) listItem.findViewById(R.id.weixin_title))
					.setText(this.weixinAccounts[i][1]);
			((TextView) listItem.findViewById(R.id.weixin_number))
					.setText(this.weixinAccounts[i][2]);
			((TextView) listItem.findViewById(R.id.content_desc))
					.setText(this.weixinAccounts[i][3]);
			((ImageView) listItem.findViewById(R.id.content_desc_image))
					.setBackgroundResource(R.drawable.recommend);
			ImageView itemImage = (ImageView) listItem
					.findViewById(R.id.imageview);

			String weixinImagePath = "recommend_weixin_" + i;
			int weixinResId = getResources().getIdentifier(
					weixinImagePath,
					"drawable",
					getApplicationContext().getPackageName());
			itemImage
					.setImageResource(weixinResId);
			container.addView(listItem);

			// The item has layout params only after addView, so the top margin of 20 is set
			// afterwards.
			LinearLayout.LayoutParams margin = (LinearLayout.LayoutParams) listItem
					.getLayoutParams();
			margin.topMargin = 20;
		}
	}

	public void onClick(View view)
	{
		if (view.getId() == R.id.somo_top_back)
		{
			finish();
		}
		else if (view.getId() == R.id.top_share)
		{
			try
			{
				PalmUtils.shareScreenshot(getWindow().peekDecorView(), this);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pre_recommend_weixin);
		Resources resources = getApplicationContext().getResources();

		this.weixinAccounts = new String[7][4];
		for (int i = 0; i < 7; i++)
		{
			// getIdentifier returns 0 when no array has that name, and getStringArray(0) then
			// throws Resources.NotFoundException.
			int resId = resources.getIdentifier(
					"recommend_detail_" + i,
					"array",
					getApplicationContext().getPackageName());
			// Each row is replaced by the resource array, so its length is the resource's, not the
			// 4 given above.
			this.weixinAccounts[i] = resources.getStringArray(resId);
		}
		populateList();
	}

	public boolean onKeyDown(int keycode, KeyEvent event)
	{
		if (keycode == KeyEvent.KEYCODE_BACK)
		{
			finish();
			return true;
		}
		else
		{
			return super.onKeyDown(keycode, event);
		}
	}
}
