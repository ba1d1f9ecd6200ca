// Stand-in for Google Play services (a service and a map renderer that cannot be had here): a plain
// replacement that lets the app's code run. It holds only what the app calls.
package com.google.android.gms.common;

public class ConnectionResult {
	public static final int SUCCESS = 0;
	public static final int SERVICE_MISSING = 1;
}
