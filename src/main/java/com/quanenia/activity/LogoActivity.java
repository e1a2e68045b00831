/*
 * Splash screen that, on each resume, seeds "pre_shortcut" when it is unset, records whether a
 * network is available, and fades the logo in from 10% to full opacity over two seconds, handing
 * the end of the fade to LogoAnimationListener. showNoNetworkDialog shows its notice only while
 * netAvailable is false.
 */
package com.quanenia.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;

import com.quanenia.QuaneniaApplication;
import com.quanenia.R;
import com.quanenia.helper.NetworkChecker;
import com.quanenia.data.AppSettings;

public class LogoActivity extends Activity
{
	boolean netAvailable;

	// Shows a notice when no network is available.
	static void showNoNetworkDialog(LogoActivity activity)
	{
		if (!activity.netAvailable)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(R.string.tip);
			builder.setMessage(R.string.no_net_tip);
			builder.setPositiveButton(R.string.confirm, new LogoExitClickListener(activity));
			builder.setNegativeButton(R.string.quit, new LogoExitClickListener(activity));
			builder.create().show();
		}
	}

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logo);
	}

	protected void onResume()
	{
		super.onResume();
		// Only a null result gets the default list; a stored value, even an empty one, is kept.
		if (AppSettings.getString("pre_shortcut") == null)
			AppSettings.putString("pre_shortcut", "crane/weather/lottery/news");

		QuaneniaApplication.addActivity(this);
		netAvailable = NetworkChecker.isNetworkAvailable(this);

		AlphaAnimation animation = new AlphaAnimation(0.1F, 1.0F);
		animation.setDuration(2000);
		findViewById(R.id.logo_bg).startAnimation(animation);
		animation.setAnimationListener(new LogoAnimationListener(this));
	}
}
