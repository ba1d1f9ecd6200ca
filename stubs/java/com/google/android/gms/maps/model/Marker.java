// Stand-in for Google Play services (a service and a map renderer that cannot be had here): a plain
// replacement that lets the app's code run. It holds only what the app calls.
package com.google.android.gms.maps.model;

public class Marker {
	private final MarkerOptions _options;

	public Marker(MarkerOptions options) {
		_options = options;
	}

	public LatLng getPosition() {
		return _options.getPosition();
	}

	public String getSnippet() {
		return _options.getSnippet();
	}

	public BitmapDescriptor getIcon() {
		return _options.getIcon();
	}
}
