// Stand-in for Google Play services (a service and a map renderer that cannot be had here): a plain
// replacement that lets the app's code run. It holds only what the app calls.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

/**
 * Reports the services as available unless a test's own call says otherwise.
 */
public class GooglePlayServicesUtil {
	private static int availability = ConnectionResult.SUCCESS;

	public static void setAvailability(int result) {
		availability = result;
	}

	/**
	 * Ignores context, returns the stored value; the real one checks the device.
	 */
	public static int isGooglePlayServicesAvailable(Context context) {
		return availability;
	}

	/**
	 * The stand-in offers no way to repair the services, so there is never a dialog.
	 */
	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
		return null;
	}
}
