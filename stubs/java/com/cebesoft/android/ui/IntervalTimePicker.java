// Stand-in for the UI library the app was built with (not served by any registry): a small
// working replacement, holding only what the app calls.
package com.cebesoft.android.ui;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.NumberPicker;
import android.widget.TimePicker;

/**
 * A spinner TimePicker whose minutes go in steps of the interval. Minutes in and out are real
 * minutes; a minute between two steps is rounded up to the next step, but never past the
 * day's last step.
 */
public class IntervalTimePicker extends TimePicker {
	public enum Interval {
		INTERVAL_5_MINUTES(5);

		private final int _minutes;

		Interval(int minutes) {
			_minutes = minutes;
		}
	}

	private int _step = 1;

	public IntervalTimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInterval(Interval interval) {
		final int minute = getCurrentMinute();
		_step = interval._minutes;
		final NumberPicker minutePicker = (NumberPicker) findViewById(
				Resources.getSystem().getIdentifier("minute", "id", "android"));
		final String[] values = new String[60 / _step];
		for (int i = 0; i < values.length; i++) {
			values[i] = String.format("%02d", i * _step);
		}
		minutePicker.setDisplayedValues(null);
		minutePicker.setMinValue(0);
		minutePicker.setMaxValue(values.length - 1);
		minutePicker.setDisplayedValues(values);
		setCurrentMinute(minute);
	}

	@Override
	public Integer getCurrentMinute() {
		return super.getCurrentMinute() * _step;
	}

	@Override
	public void setCurrentMinute(Integer minute) {
		int steps = (minute + _step - 1) / _step;
		if (steps * _step >= 60 && getCurrentHour() == 23) {
			steps = 60 / _step - 1;
		} else if (steps * _step >= 60) {
			setCurrentHour(getCurrentHour() + 1);
		}
		super.setCurrentMinute(steps % (60 / _step));
	}

	/**
	 * The listener hears real minutes. A change the listener itself makes is not reported inside
	 * its call; once the call ends it hears the time as it then is.
	 */
	@Override
	public void setOnTimeChangedListener(final OnTimeChangedListener listener) {
		super.setOnTimeChangedListener(new OnTimeChangedListener() {
			private boolean _notifying;
			private boolean _changedWhileNotifying;

			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				if (_notifying) {
					_changedWhileNotifying = true;
					return;
				}
				_notifying = true;
				try {
					do {
						_changedWhileNotifying = false;
						listener.onTimeChanged(view, getCurrentHour(), getCurrentMinute());
					} while (_changedWhileNotifying);
				} finally {
					_notifying = false;
				}
			}
		});
	}
}
