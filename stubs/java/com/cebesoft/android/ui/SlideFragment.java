// Stand-in for the UI library the app was built with (not served by any registry): a small
// working replacement, holding only what the app calls.
package com.cebesoft.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.content.IntentFilter;

/**
 * One slide of a stack of slides shown in one container. pushView shows the next slide on the
 * back stack of the fragment manager that holds this one, so back shows the previous slide again.
 * While the slide lives it receives the broadcasts named by actionNames.
 */
public abstract class SlideFragment extends SimpleLayoutFragment {
	private final String _tag;
	private final int _containerId;

	private final BroadcastReceiver _receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			broadcastReceived(context, intent);
		}
	};

	public SlideFragment(String tag, int layoutId, int containerId) {
		super(layoutId);
		_tag = tag;
		_containerId = containerId;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		for (String action : actionNames()) {
			registerReceiver(_receiver, action);
		}
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(_receiver);
		super.onDestroy();
	}

	public void pushView(Fragment f) {
		final String tag = f instanceof SlideFragment ? ((SlideFragment) f)._tag : null;
		final FragmentManager fm = getFragmentManager();
		final int entryIndex = fm.getBackStackEntryCount();
		fm.beginTransaction().replace(_containerId, f, tag).addToBackStack(tag).commit();
		fm.executePendingTransactions();
		viewPushed(f, tag, entryIndex);
	}

	/**
	 * Called after f was shown as back stack entry entryIndex.
	 */
	protected void viewPushed(Fragment f, String tag, int entryIndex) {
	}

	/**
	 * True while this slide is the one its container shows.
	 */
	public boolean isOnTop() {
		return isAdded() && getFragmentManager().findFragmentById(_containerId) == this;
	}

	protected String[] actionNames() {
		return new String[0];
	}

	protected void broadcastReceived(Context context, Intent intent) {
	}

	protected void registerReceiver(BroadcastReceiver receiver, String action) {
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, new IntentFilter(action));
	}

	protected void unregisterReceiver(BroadcastReceiver receiver) {
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
	}
}
