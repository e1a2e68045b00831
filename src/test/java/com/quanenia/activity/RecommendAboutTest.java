/*
 * Checks that the recommend screen builds seven rows whose four texts equal the string array
 * recommend_detail_i and whose image was loaded from recommend_weixin_i. It also checks that its
 * back button finishes it and that the about screen opened from settings shows the version.
 */
package com.quanenia.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanenia.AroundBase;
import com.quanenia.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RecommendAboutTest extends AroundBase {
	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void recommendShowsSevenAccountsAndAboutTheVersion() {
		RecommendWeixinActivity recommend = Robolectric.buildActivity(RecommendWeixinActivity.class).setup().get();
		LinearLayout rows = recommend.findViewById(R.id.container);
		assertEquals(7, rows.getChildCount());
		for (int i = 0; i < 7; i++) {
			View row = rows.getChildAt(i);
			// The array is looked up by name at run time, so row i must pair with the resources
			// numbered i.
			String[] detail = app.getResources().getStringArray(app.getResources().getIdentifier("recommend_detail_" + i, "array", app.getPackageName()));
			assertArrayEquals(detail, new String[] { text(row, R.id.title), text(row, R.id.weixin_title), text(row, R.id.weixin_number),
					text(row, R.id.content_desc) });
			// getCreatedFromResId gives the resource the drawable was loaded from, and it is
			// compared by entry name.
			int image = shadowOf(((ImageView) row.findViewById(R.id.imageview)).getDrawable()).getCreatedFromResId();
			assertEquals("recommend_weixin_" + i, app.getResources().getResourceEntryName(image));
		}
		assertEquals("官方账号", text(rows.getChildAt(0), R.id.title));
		recommend.findViewById(R.id.somo_top_back).performClick();
		assertTrue(recommend.isFinishing());

		AboutActivity about = fromSettings(7, AboutActivity.class);
		assertEquals("版本：1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
	}
}
