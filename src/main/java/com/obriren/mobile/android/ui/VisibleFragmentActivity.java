/*
 * FragmentActivity base class that reports each resume and pause to ServaApplication, matching
 * VisibleActivity for screens that host support fragments.
 */
package com.obriren.mobile.android.ui;

import android.support.v4.app.FragmentActivity;

import com.obriren.mobile.android.ServaApplication;

public class VisibleFragmentActivity extends FragmentActivity {
	@Override
	protected void onResume() {
		super.onResume();
		ServaApplication.activityResumed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		ServaApplication.activityPaused();
	}
}
