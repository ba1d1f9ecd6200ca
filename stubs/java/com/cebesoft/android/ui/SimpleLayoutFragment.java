// Stand-in for the UI library the app was built with (not served by any registry): a small
// working replacement, holding only what the app calls.
package com.cebesoft.android.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A fragment whose view is one layout.
 */
public class SimpleLayoutFragment extends Fragment {
	private final int _layoutId;
	protected View _rootView;

	public SimpleLayoutFragment(int layoutId) {
		_layoutId = layoutId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		_rootView = inflater.inflate(_layoutId, container, false);
		return _rootView;
	}

	public View findViewById(int id) {
		return _rootView.findViewById(id);
	}
}
