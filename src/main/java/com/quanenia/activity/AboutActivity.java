/*
 * Shows the about screen without a title bar and registers it in the application's activity list.
 * It fills the version text view with a fixed prefix followed by the local version name from
 * AppInfo.
 */
package com.quanenia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.quanenia.QuaneniaApplication;
import com.quanenia.R;
import com.quanenia.common.AppInfo;

public class AboutActivity extends Activity{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		QuaneniaApplication.addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.about);
		TextView versionView = (TextView) findViewById(R.id.about_version);
		String curVerName = AppInfo.getLocalVersionName();
		versionView.setText( "\u7248\u672c\uff1a" + curVerName);
	}
}
