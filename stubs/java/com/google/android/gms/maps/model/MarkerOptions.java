// Stand-in for Google Play services (a service and a map renderer that cannot be had here): a plain
// replacement that lets the app's code run. It holds only what the app calls.
package com.google.android.gms.maps.model;

public class MarkerOptions {
	private LatLng _position;
	private String _snippet;
	private BitmapDescriptor _icon;

	public MarkerOptions position(LatLng position) {
		_position = position;
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		_snippet = snippet;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		_icon = icon;
		return this;
	}

	public LatLng getPosition() {
		return _position;
	}

	public String getSnippet() {
		return _snippet;
	}

	public BitmapDescriptor getIcon() {
		return _icon;
	}
}
