package com.quanenia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.quanenia.activity.LogoActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
	@Test
	public void logo() {
		LogoActivity a = Robolectric.buildActivity(LogoActivity.class).setup().get();
		assertNotNull(QuaneniaApplication.getInstance());
	}
}
