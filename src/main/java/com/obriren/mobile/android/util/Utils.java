/*
 * Static view helpers: a free view id, a bold monospace typeface, dp-to-pixel conversion through
 * the application's display density, and offscreen rendering of a view into a bitmap.
 */
package com.obriren.mobile.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.View;

import com.obriren.mobile.android.ServaApplication;

import java.util.Random;

/**
 * View and drawing helpers.
 */
public class Utils {
	private static final Random RANDOM = new Random();

	/**
	 * A positive id that no view in the window of the given view uses yet.
	 */
	public static int getRandomId(View view) {
		int id;
		do {
			// nextInt(MAX_VALUE - 1) gives 0 to MAX_VALUE - 2, and the +1 shifts this to 1 through
			// MAX_VALUE - 1, so the id is never 0 or negative. The loop draws again while some
			// view under the root already uses it.
			id = RANDOM.nextInt(Integer.MAX_VALUE - 1) + 1;
		} while (view.getRootView().findViewById(id) != null);
		return id;
	}

	public static Typeface getNumberPlateTypeFace(Context context) {
		return Typeface.create(Typeface.MONOSPACE, Typeface.BOLD);
	}

	public static int getPixelsFromDPs(int dps) {
		float density = ServaApplication.getInstance().getResources().getDisplayMetrics().density;
		// Example: 10 dp at density 1.5 is 15 px; rounding sends 7.5 to 8 rather than cutting it
		// to 7.
		return Math.round(dps * density);
	}

	/**
	 * Lays the view out at its wrapped size and draws it into a new bitmap.
	 */
	public static Bitmap createDrawableFromView(Context context, View view) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		view.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.AT_MOST),
				View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.AT_MOST));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		// Math.max(1, …) because createBitmap rejects a width or height of zero, which a view
		// measuring empty would produce.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getMeasuredWidth()),
				Math.max(1, view.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
