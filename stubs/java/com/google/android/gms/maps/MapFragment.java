// Stand-in for Google Play services (a service and a map renderer that cannot be had here): a plain
// replacement that lets the app's code run. It holds only what the app calls.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Draws no map: its view shows the icon of the last marker added.
 */
public class MapFragment extends Fragment {
	private final GoogleMap _map = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		_map.setView(new ImageView(inflater.getContext()));
		return _map.getView();
	}

	/**
	 * Never null, unlike the real one before its view is ready.
	 */
	public GoogleMap getMap() {
		return _map;
	}
}
