/*
 * Lets the user pick a return time in 5-minute steps for a given date and saves it through
 * TicketController. initTimePicker sets the starting time and, when the date is today, the
 * earliest allowed time in _minHour and _minMinute. onTimeChanged reads those fields to push
 * earlier choices back up. The listener is attached only after the starting time is set. When save
 * is pressed, getReturnTime merges the picked time into the stored date.
 */
package com.obriren.mobile.android.view.components.home.manage.changereturn;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TimePicker;

import com.cebesoft.android.ui.IntervalTimePicker;
import com.obriren.mobile.android.R;
import com.obriren.mobile.android.controller.TicketController;
import com.obriren.mobile.android.view.components.home.ManageSlideFragment;
import com.obriren.mobile.model.vo.ETicketVO;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ReturnTimeTimeFragment extends ManageSlideFragment implements View.OnClickListener, TimePicker.OnTimeChangedListener {

    public static final String TAG = "ReturnTimeTimeFragmentTag";

    private int _timePickerId;
    private int _saveButtonId;
    private Date _returnDate;

    /**
     * Earliest selectable time; 0:00 leaves every time of day open.
     */
    private int _minHour = 0;
    private int _minMinute = 0;

    public ReturnTimeTimeFragment(ETicketVO ticketData, Date returnDate) {
        super(TAG, ticketData, R.layout.manage_return_time_time);
        _timePickerId = R.id.time_timePicker;
        _saveButtonId = R.id.btn_saveTime;
        _returnDate = returnDate;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initTimePicker();
        initSaveButton();
    }

    private void initTimePicker() {
        IntervalTimePicker timePicker = getTimePicker();
        timePicker.setIs24HourView(true);
        timePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
        timePicker.setInterval(IntervalTimePicker.Interval.INTERVAL_5_MINUTES);

        Date now = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(now);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);

        // Reset on each view creation so a date that is not today carries no earlier limit.
        _minHour = 0;
        _minMinute = 0;

        // For a return today, the earliest selectable time is 20 minutes from now
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        // Formatting both dates as yyyyMMdd compares calendar days and ignores the time of day.
        if(sdf.format(now).equals(sdf.format(_returnDate))){
            // Example: at 14:50 the earliest time becomes 15:10.
            cal.add(Calendar.MINUTE, 20);
            // From 23:40 that is tomorrow, so the day's last step, 23:55, is the earliest time.
            boolean tomorrow = cal.get(Calendar.HOUR_OF_DAY) < hour;
            hour = tomorrow ? 23 : cal.get(Calendar.HOUR_OF_DAY);
            minute = tomorrow ? 55 : cal.get(Calendar.MINUTE);
            _minHour = hour;
            _minMinute = minute;
        }

        // For other dates the picker still starts at the current clock time, but any time may be
        // chosen.
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);
        timePicker.setOnTimeChangedListener(this);
    }

    private void initSaveButton() {
        getSaveButton().setOnClickListener(this);
    }

    private IntervalTimePicker getTimePicker() {
        return (IntervalTimePicker) _rootView.findViewById(_timePickerId);
    }

    private Button getSaveButton() {
        return (Button) _rootView.findViewById(_saveButtonId);
    }

    /**
     * Keeps the day of _returnDate and takes hour and minute from the picker, with seconds zeroed;
     * e.g. a pick of 15:10 gives that day at 15:10:00.
     */
    public Date getReturnTime() {
        TimePicker timePicker = getTimePicker();
        int hour = timePicker.getCurrentHour();
        int minute = timePicker.getCurrentMinute();

        Calendar cal = Calendar.getInstance();
        cal.setTime(_returnDate);
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        cal.set(Calendar.SECOND, 0);
        return cal.getTime();
    }

    @Override
    public void onClick(View v) {
        TicketController.changeTicketReturnTime(getTicketId(), getReturnTime());
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        // Example with a minimum of 15:10: 16:00 and 15:10 pass, while 14:55 and 15:05 fall
        // through and are reset to 15:10.
        if (hourOfDay > _minHour || (hourOfDay == _minHour && minute >= _minMinute)) {
            view.setCurrentHour(hourOfDay);
            view.setCurrentMinute(minute);
            return;
        }

        // Clamp earlier selections to the earliest allowed time
        view.setCurrentHour(_minHour);
        view.setCurrentMinute(_minMinute);
    }
}
