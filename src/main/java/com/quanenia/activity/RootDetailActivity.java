/*
 * Shows the page named by the "detail" intent extra in a NonLeakingWebView, built in code and
 * added to a layout container, with JavaScript, zoom and wide viewport on and caching off.
 * setWebViewWindowManager reaches through WebView's private fields by reflection to set the
 * WindowManager held by a static config callback. onCreate gives it the application's
 * WindowManager, and onDestroy sets it to null. onPause calls WebView.onPause by reflection, and
 * onDestroy stops cookie sync, then clears and destroys the view.
 */
package com.quanenia.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.quanenia.QuaneniaApplication;
import com.quanenia.R;
import com.quanenia.ui.NonLeakingWebView;

import java.lang.reflect.Field;

public class RootDetailActivity extends Activity
{
	private String detailUrl;
	private LinearLayout webContainer;
	private WebSettings webSettings;
	private WebView webView;

	/**
	 * The chain is WebView.mWebViewCore, its type's mBrowserFrame, that type's static
	 * sConfigCallback, then its mWindowManager. The first two fields only supply types, so only
	 * the last two are made accessible. A missing field throws and is only logged, changing
	 * nothing.
	 */
	private static void setWebViewWindowManager(WindowManager windowManager)
	{
		try
		{
			// Get the mWebViewCore field.
			Field viewCoreField = WebView.class.getDeclaredField("mWebViewCore");
			Class<?> webViewCore = viewCoreField.getType();

			// Get mBrowserFrame.
			final Field browserFrameField = webViewCore.getDeclaredField("mBrowserFrame");
			Class<?> browserFrame = browserFrameField.getType();

			// Get the callback field.
			Field configCallbackField = browserFrame.getDeclaredField("sConfigCallback");
			configCallbackField.setAccessible(true);

			// Get the sConfigCallback object.
			Object windowManagerObject = configCallbackField.get(null);

			if (windowManagerObject != null)
			{
				// Get the windowManagerField field and set it with the desired WindowManager object.
				Field windowManagerField = configCallbackField.getType().getDeclaredField("mWindowManager");
				windowManagerField.setAccessible(true);

				windowManagerField.set(windowManagerObject, windowManager);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void onClick(View view)
	{
		if (view.getId() == R.id.view_back)
		{
			finish();
			return;
		}
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.webView = new NonLeakingWebView(this);
		setContentView(R.layout.speech_web_view);
		QuaneniaApplication.addActivity(this);

		// Because the callback is static, giving it the application's WindowManager keeps it from
		// holding this activity's.
		setWebViewWindowManager((WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE));

		this.webContainer = ((LinearLayout) findViewById(R.id.speech_talk_warpwebView));
		this.detailUrl = getIntent().getStringExtra("detail");
		this.webContainer.addView(this.webView);
		this.webSettings = this.webView.getSettings();
		this.webSettings.setSaveFormData(false);
		this.webSettings.setSavePassword(false);
		this.webSettings.setUseWideViewPort(true);
		this.webSettings.setJavaScriptEnabled(true);
		this.webSettings.setLightTouchEnabled(true);
		this.webSettings.setPluginsEnabled(true);
		this.webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Plugin state needs API 8 and overview mode API 7; on older devices only the calls above
		// apply.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
			this.webSettings.setPluginState(WebSettings.PluginState.ON);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1)
			this.webSettings.setLoadWithOverviewMode(true);
		this.webSettings.setSupportZoom(true);
		this.webSettings.setBuiltInZoomControls(true);
		// No pwd saving in this activity.
		this.webSettings.setSavePassword(false);
		this.webSettings.setUseWideViewPort(true);
		this.webSettings.setTextSize(WebSettings.TextSize.NORMAL);
		this.webView.setInitialScale(80);
		// Colour 0 is fully transparent, so the layout behind the page shows through.
		this.webView.setBackgroundColor(0);
		this.webView.loadUrl(this.detailUrl);
	}

	protected void onDestroy()
	{
		super.onDestroy();

		setWebViewWindowManager(null);
		// Stop Cookie sync; getInstance alone throws when nothing created the manager yet.
		CookieSyncManager.createInstance(getApplicationContext()).stopSync();

		this.webView.clearHistory();
		// pauseTimers is process-wide, so JavaScript timers of every WebView in the app stay
		// paused until resumeTimers is called.
		this.webView.pauseTimers();
		this.webView.clearCache(true);
		this.webView.destroy();
		this.webView = null;

		// Only this screen closes; the rest of the app keeps running.
		System.gc();
		System.runFinalization();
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

	protected void onPause()
	{
		super.onPause();
		try
		{
			// The method is looked up by reflection, so on a platform without WebView.onPause the
			// exception is only logged.
			WebView.class.getMethod("onPause",
					(Class[]) null).invoke(this.webView, (Object[]) null);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
