/*
 * Shows a wheel of one-hour slots for the stored flight date and, on continue, searches flights
 * for the chosen slot. initTimePicker builds the slot labels and stores in _timeOffset the hour
 * shown at index 0. onClick adds that offset back to the picker index to rebuild the hour. For
 * today's date only slots from the current hour onward are offered.
 */
package com.obriren.mobile.android.view.components.home.manage.changereturn;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;

import com.obriren.mobile.android.R;
import com.obriren.mobile.android.controller.FlightController;
import com.obriren.mobile.android.util.DateUtils;
import com.obriren.mobile.model.vo.ETicketVO;

import java.util.Calendar;
import java.util.Date;

public class ReturnFlightTimeFragment extends ReturnFlightListReceiverFragment implements View.OnClickListener {
    public static final String TAG = "ReturnFlightTimeFragmentTag";

    /**
     * Hour of the first slot; it stays 0 unless the flight date is today, so then the picker index
     * equals the hour.
     */
    private int _timeOffset = 0;

    public ReturnFlightTimeFragment(ETicketVO ticketData, Date flightDate) {
        super(TAG, ticketData, R.layout.manage_return_flight_time);
        _flightDate = flightDate;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initTimePicker();
        initContinueButton();
    }

    private void initTimePicker() {
        NumberPicker timePicker = getTimePicker();

        int size = 24;

        if (DateUtils.isToday(_flightDate)) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date());
            int hour = cal.get(Calendar.HOUR_OF_DAY);
            // Skip the current hour when less than 15 minutes of it remain, but keep the day's
            // last hour
            if (cal.get(Calendar.MINUTE) + 15 > 60 && hour < 23)
                hour++;
            _timeOffset = hour;
            // Example: at 14:50 today the hour becomes 15, so size is 9 and the slots run from
            // 15:00 to 23:00. At 23:50 the hour stays 23 and size is 1, never 0.
            size -= _timeOffset;
        }

        timePicker.setMinValue(0);
        timePicker.setMaxValue(size - 1);
        timePicker.setWrapSelectorWheel(false);
        timePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        String[] values = new String[size];
        for (int i = 0; i < size; i++)
            values[i] = String.format("%02d:00 - %02d:00", _timeOffset + i, (_timeOffset + i + 1) % 24);
        timePicker.setDisplayedValues(values);
    }

    private void initContinueButton() {
        getContinueButton().setOnClickListener(this);
    }

    private NumberPicker getTimePicker() {
        return (NumberPicker) findViewById(R.id.flight_timePicker);
    }

    private Button getContinueButton() {
        return (Button) findViewById(R.id.btn_setFlightTimeContinue);
    }

    @Override
    public void onClick(View v) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(_flightDate);
        // Picker index plus offset gives the hour, e.g. index 2 with offset 15 is 17:00. Minutes
        // and seconds are zeroed so the search starts at the slot's beginning.
        cal.set(Calendar.HOUR_OF_DAY, getTimePicker().getValue() + _timeOffset);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        _flightDate = cal.getTime();

        FlightController.findFlights(_flightDate, getTicketId());
    }
}
