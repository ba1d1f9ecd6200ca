// Stand-in for Google Play services (a service and a map renderer that cannot be had here): a plain
// replacement that lets the app's code run. It holds only what the app calls.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * A new target, a new zoom, or both; what is null stays as it was.
 */
public class CameraUpdate {
	private final LatLng _target;
	private final Float _zoom;

	CameraUpdate(LatLng target, Float zoom) {
		_target = target;
		_zoom = zoom;
	}

	CameraPosition apply(CameraPosition position) {
		return new CameraPosition(_target != null ? _target : position.target,
				_zoom != null ? _zoom : position.zoom);
	}
}
