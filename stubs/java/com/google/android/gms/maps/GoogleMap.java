// Stand-in for Google Play services (a service and a map renderer that cannot be had here): a plain
// replacement that lets the app's code run. It holds only what the app calls.
package com.google.android.gms.maps;

import android.widget.ImageView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the markers and where the camera was moved.
 */
public class GoogleMap {
	private final List<Marker> _markers = new ArrayList<Marker>();
	private CameraPosition _cameraPosition = new CameraPosition(null, 0);
	private ImageView _view;

	void setView(ImageView view) {
		_view = view;
	}

	ImageView getView() {
		return _view;
	}

	public Marker addMarker(MarkerOptions options) {
		final Marker marker = new Marker(options);
		_markers.add(marker);
		if (_view != null && options.getIcon() != null) {
			_view.setImageBitmap(options.getIcon().getBitmap());
		}
		return marker;
	}

	public List<Marker> getMarkers() {
		return _markers;
	}

	public void moveCamera(CameraUpdate update) {
		_cameraPosition = update.apply(_cameraPosition);
	}

	/**
	 * Moves at once, unlike the real map, which animates the camera over time.
	 */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public CameraPosition getCameraPosition() {
		return _cameraPosition;
	}
}
