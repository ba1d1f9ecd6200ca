/*
 * Activity base class that calls ServaApplication.activityResumed after each resume and
 * ServaApplication.activityPaused after each pause, so every subclass reports both.
 */
package com.obriren.mobile.android.ui;

import android.app.Activity;

import com.obriren.mobile.android.ServaApplication;

public class VisibleActivity extends Activity {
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
