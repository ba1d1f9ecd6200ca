// Stand-in for the UI library the app was built with (not served by any registry): a small
// working replacement, holding only what the app calls.
package com.cebesoft.android.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that ignores swipes while isScrollable is false.
 */
public class ScrollableViewPager extends ViewPager {
	private boolean _scrollable = true;

	public ScrollableViewPager(Context context) {
		super(context);
	}

	public ScrollableViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollable(boolean scrollable) {
		_scrollable = scrollable;
	}

	public boolean isScrollable() {
		return _scrollable;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return isScrollable() && super.onTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return isScrollable() && super.onInterceptTouchEvent(event);
	}
}
