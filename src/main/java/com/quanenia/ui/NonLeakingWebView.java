/*
 * WebView whose two attribute-taking constructors pass the application context to WebView. Each
 * constructor gives a WebViewLoadingClient the passed context cast to Activity, so that context
 * must be an Activity.
 */
package com.quanenia.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** Web view built on the application context so it does not hold the activity */
public class NonLeakingWebView extends WebView {
	public NonLeakingWebView(Context context) {
		super(context);
		setWebViewClient(new WebViewLoadingClient((Activity) context));
	}

	public NonLeakingWebView(Context context, AttributeSet attrs) {
		super(context.getApplicationContext(), attrs);
		setWebViewClient(new WebViewLoadingClient((Activity) context));
	}

	public NonLeakingWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context.getApplicationContext(), attrs, defStyle);
		setWebViewClient(new WebViewLoadingClient((Activity) context));
	}
}
