/*
 * Drives EngineActivity, whose "title" extra picks which engine list it shows, and checks that
 * tapping a row stores the choice in AppSettings and moves the check mark. open builds the
 * activity and populates the list so that rows exist as child views; checked reads one row's
 * CheckedTextView. Installing a package through the shadow package manager makes an engine count
 * as present.
 */
package com.quanenia.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.quanenia.AppTestBase;
import com.quanenia.R;
import com.quanenia.data.AppSettings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class EngineTest extends AppTestBase {
	EngineActivity engines;

	ListView open(String title) {
		engines = Robolectric.buildActivity(EngineActivity.class, new Intent(app, EngineActivity.class).putExtra("title", title)).setup().get();
		ListView list = engines.findViewById(R.id.ListView01);
		// Populating creates the row views, so getChildAt returns rows without a full layout pass.
		shadowOf(list).populateItems();
		return list;
	}

	/**
	 * Takes a child index, which equals the adapter position only while the list is shown from its
	 * top.
	 */
	static boolean checked(ListView list, int row) {
		return ((CheckedTextView) list.getChildAt(row).findViewById(R.id.checkedTextView)).isChecked();
	}

	@Test
	public void choiceStoredAndAMissingEngineResetsWithADownloadOffer() {
		ListView list = open("识别引擎");
		assertEquals(2, list.getAdapter().getCount());
		assertTrue(checked(list, 0));
		// With the second engine's package absent, the tap stores the first engine's value and
		// raises a dialog offering the download.
		tap(list, 1);
		assertEquals("iflytek", AppSettings.getString("pre_engine_recognize"));
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.engine_recognize_install), shadowOf(offer).getMessage().toString());
		// Confirming dismisses the dialog and opens an activity whose data is the download address
		// from resources.
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(10);
		assertFalse(offer.isShowing());
		assertEquals(app.getString(R.string.engine_download_recognize), shadowOf(app).getNextStartedActivity().getDataString());

		PackageInfo google = new PackageInfo();
		google.packageName = "com.google.android.voicesearch";
		// Once the package is installed, the same tap keeps the choice and raises no new dialog,
		// so the latest dialog is still the old offer.
		shadowOf(app.getPackageManager()).installPackage(google);
		shadowOf(list).populateItems();
		tap(list, 1);
		assertEquals("google", AppSettings.getString("pre_engine_recognize"));
		assertTrue(checked(list, 1));
		assertFalse(checked(list, 0));
		assertSame(offer, ShadowAlertDialog.getLatestAlertDialog());

		// The stored play engine is not among the options. The list has one row, and tapping it
		// stores that row's value.
		AppSettings.putString("pre_engine_play", "samsung");
		list = open("播放引擎");
		assertEquals(1, list.getAdapter().getCount());
		tap(list, 0);
		assertEquals("iflytek", AppSettings.getString("pre_engine_play"));
	}

	@Test
	public void aRowScrolledIntoAShortListIsChosen() {
		PackageInfo google = new PackageInfo();
		google.packageName = "com.google.android.voicesearch";
		shadowOf(app.getPackageManager()).installPackage(google);
		ListView list = open("识别引擎");
		// a window that shows one row at a time, scrolled to the second
		list.setSelection(1);
		// A 40-pixel-high list fits a single row. After the selection, child 0 is position 1, so
		// the click uses position 1 while the check is read from child 0.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 40);
		assertEquals(1, list.getChildCount());
		assertEquals(1, list.getFirstVisiblePosition());
		list.performItemClick(list.getChildAt(0), 1, 1);
		assertEquals("google", AppSettings.getString("pre_engine_recognize"));
		assertTrue(checked(list, 0));
	}
}
