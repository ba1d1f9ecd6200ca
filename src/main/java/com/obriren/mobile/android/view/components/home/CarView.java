/*
 * Displays one car. setCar writes a return-status text chosen from the car's return status and the
 * number plate, then starts a background task for the car picture. The task asks TicketStorage for
 * a stored image first. When none exists, it downloads the image from the car's URL and stores it.
 * The bitmap is handed back on the UI thread. Child views are looked up by id on every access, and
 * the plate font is applied once after inflation.
 */
package com.obriren.mobile.android.view.components.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obriren.mobile.android.R;
import com.obriren.mobile.android.TicketStorage;
import com.obriren.mobile.android.util.Utils;
import com.obriren.mobile.model.vo.CarReturnStatus;
import com.obriren.mobile.model.vo.ETicketVO;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * View used in {@link CarSelectionFragment}. Shows car image, number plate and car return status.
 */
public class CarView extends FrameLayout {

	//FIELDS
	ETicketVO _carData;

	//CONSTRUCTORS
	public CarView(Context context) {
		super(context);
	}

	public CarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	//OVERRIDDEN METHODS
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Skipped in the layout editor preview, which renders the view without a running app.
		if (!isInEditMode()) {
			Typeface tf = Utils.getNumberPlateTypeFace(getContext());
			getNumberPlateLabel().setTypeface(tf);
		}
	}

	//PUBLIC METHODS
	/**
	 * Populates view with {@link ETicketVO} data. If there is cached image saved, it is shown, otherwise
	 * image is loaded from given URL in a separated task.
	 * @param carData car data to populate
	 */
	public void setCar(ETicketVO carData) {
		_carData = carData;
		String status = _carData.getCarReturnStatus();
		if (CarReturnStatus.isScheduled(status)) {
			// A scheduled return without a release date shows the not-set text instead of a time.
			if (_carData.getScheduledReleaseDate() != null) {
				String txt = getString(R.string.lbl_return_scheduled) + "\n";
				txt += getString(R.string.lbl_return_time, _carData.getScheduledReleaseDate());
				getReturnLabel().setText(txt);
			} else
				getReturnLabel().setText(getString(R.string.lbl_return_not_set));

		} else if (CarReturnStatus.isFlight(status)) {
			// The flight label is itself the format string, filled with the flight number, and a
			// newline separates it from the arrival time.
			String txt = String.format(getString(R.string.lbl_return_flight) + "\n", _carData.getFlightNumber());
			txt += String.format(getString(R.string.lbl_return_time), _carData.getFlightArrivalDate());
			getReturnLabel().setText(txt);
		} else if (CarReturnStatus.isDelayed(status)) {
			getReturnLabel().setText(getString(R.string.lbl_return_delayed));
		} else if (CarReturnStatus.isReleased(status)) {
			getReturnLabel().setText(getString(R.string.lbl_return_released));
		} else
			getReturnLabel().setText(getString(R.string.lbl_return_in_progress));
		getNumberPlateLabel().setText(_carData.getNumberPlate());
		// Each call starts a new task, and the task reads _carData only when it runs in the
		// background.
		new CarImageLoaderTask().execute();
	}


	//PRIVATE METHODS
	private void setImage(Bitmap image) {
		// A null bitmap leaves whatever image the view already shows.
		if (image != null)
			getCarImageView().setImageBitmap(image);
	}

	private TextView getReturnLabel() {
		return (TextView) findViewById(R.id.returnLabel);
	}

	private TextView getNumberPlateLabel() {
		return (TextView) findViewById(R.id.numberPlateLabel);
	}

	private ImageView getCarImageView() {
		return (ImageView) findViewById(R.id.carImageView);
	}

	private String getString(int res) {
		return getContext().getString(res);
	}

	/**
	 * Formats the resource string with the given arguments through Context.getString.
	 */
	private String getString(int res, Object... ob) {
		return getContext().getString(res, ob);
	}

	private class CarImageLoaderTask extends AsyncTask<Void, Void, Bitmap> {
		@Override
		protected Bitmap doInBackground(Void... voids) {
			// The stored image is preferred, and the network is used only when none is found.
			Bitmap image = TicketStorage.getStoredImage(_carData);
			if (image == null) { //If no cached image to load, image is loaded from URL
				try {
					URL url = new URL(_carData.getImageUrl());
					// The stream is closed by try-with-resources even if decoding throws.
					try (InputStream in = url.openConnection().getInputStream()) {
						image = BitmapFactory.decodeStream(in);
					}
					TicketStorage.saveImage(_carData, image); //Caching car image
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return image;

		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// onPostExecute runs on the UI thread, so the image view can be updated safely here.
			super.onPostExecute(bitmap);
			if (bitmap != null)
				setImage(bitmap);
		}
	}
}
