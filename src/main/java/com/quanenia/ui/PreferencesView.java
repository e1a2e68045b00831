/*
 * Preferences side panel. The constructors load the shadow drawable and width from resources
 * before inflation finishes. onFinishInflate then underlines the web link text and binds the
 * preference list and its click listener. It also applies the shadow to its image view.
 * getSlidingOffset reads its dimension lazily and caches it.
 */
package com.quanenia.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanenia.R;
import com.quanenia.chat.PreferenceListAdapter;

/** UI for preferences including settings */
public class PreferencesView extends RelativeLayout {
	Context context;

	private Drawable shadowDrawable;
	private int shadowWidth;
	private int slidingOffset;

	public PreferencesView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public PreferencesView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	/** get a string resource through the view's context */
	static String getResourceString(PreferencesView view, int resId) {
		// Resolves a string resource through the given view's context, for code that holds the
		// view but not a context.
		return view.context.getResources().getString(resId);
	}

	private void initViews() {
		Resources resources = context.getResources();
		shadowDrawable = resources.getDrawable(R.drawable.shadowright);
		shadowWidth = (int) resources.getDimension(R.dimen.shadow_width);
	}

	/** get sliding offset */
	public final int getSlidingOffset() {
		// A value of 0 or less counts as not loaded, so the resource is read again on each call
		// until it yields a positive size.
		if (slidingOffset <= 0) {
			slidingOffset = (int) context.getResources().getDimension(R.dimen.slidingmenu_offset);
		}
		return slidingOffset;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		TextView webText = (TextView) findViewById(R.id.web);
		webText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		// The link listener gets the text as it was at inflation; later changes to the TextView do
		// not reach it.
		final String webString = webText.getText().toString();
		webText.setOnClickListener(new WebLinkClickListener(this, webString));

		ListView listView = (ListView) findViewById(R.id.listview);
		listView.setAdapter(new PreferenceListAdapter(context));
		listView.setOnItemClickListener(new PreferencesItemClickListener(this));

		// set shadow attributes
		ImageView shadowImageView = (ImageView) findViewById(R.id.pre_shadow);
		shadowImageView.setBackgroundDrawable(shadowDrawable);
		LayoutParams shadowParams = (LayoutParams) shadowImageView.getLayoutParams();
		// Changes the params object in place without setLayoutParams; this runs in
		// onFinishInflate, before the first layout reads them.
		shadowParams.width = shadowWidth;
		shadowParams.height = LayoutParams.MATCH_PARENT;
	}
}
