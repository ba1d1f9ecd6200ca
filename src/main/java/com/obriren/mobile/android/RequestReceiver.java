/*
 * Turns the three request broadcasts into dialogs on the activity passed in. A started request
 * shows a progress dialog that cannot be cancelled, with the kMessage text; an ended request
 * dismisses it; a failed request opens an alert with kTitle and kMessage. registerActions must run
 * before any broadcast is expected, and unregister drops every action of this receiver at once;
 * both go through ServaApplication's local broadcasts.
 */
package com.obriren.mobile.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Shows an activity's request feedback: a progress message while a request runs and an alert for
 * a failed one. Subclasses name the further actions they handle in getActions and call super in
 * onReceive.
 */
public abstract class RequestReceiver extends BroadcastReceiver {
	private final Activity _activity;
	/**
	 * Created on the first started request and then reused, so repeated starts change one dialog's
	 * message instead of stacking dialogs.
	 */
	private ProgressDialog _progressDialog;

	public RequestReceiver(Activity activity) {
		_activity = activity;
	}

	public abstract String[] getActions();

	public void registerActions() {
		ServaApplication.register(this, "com.obriren.mobile.android.REQUEST_STARTED");
		ServaApplication.register(this, "com.obriren.mobile.android.REQUEST_ENDED");
		ServaApplication.register(this, "com.obriren.mobile.android.REQUEST_WITH_ERROR");
		// Subclass actions are registered on this same receiver, so the subclass's onReceive sees
		// them next to the three request actions, which super ignores.
		for (String action : getActions()) {
			ServaApplication.register(this, action);
		}
	}

	public void unregister() {
		ServaApplication.unregister(this);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		if (action.equals("com.obriren.mobile.android.REQUEST_STARTED")) {
			if (_progressDialog == null) {
				_progressDialog = new ProgressDialog(_activity);
				_progressDialog.setCancelable(false);
			}
			_progressDialog.setMessage(intent.getStringExtra("kMessage"));
			_progressDialog.show();
		} else if (action.equals("com.obriren.mobile.android.REQUEST_ENDED")) {
			// An ended broadcast that arrives before any start finds no dialog and does nothing.
			if (_progressDialog != null) {
				_progressDialog.dismiss();
			}
		} else if (action.equals("com.obriren.mobile.android.REQUEST_WITH_ERROR")) {
			// This branch leaves the progress dialog as it is; the alert's OK button only closes
			// the alert.
			new AlertDialog.Builder(_activity)
					.setTitle(intent.getStringExtra("kTitle"))
					.setMessage(intent.getStringExtra("kMessage"))
					.setPositiveButton(R.string.btn_ok, null)
					.create().show();
		}
	}
}
