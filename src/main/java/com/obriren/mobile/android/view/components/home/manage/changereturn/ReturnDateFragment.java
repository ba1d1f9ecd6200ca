/*
 * Base for screens that let the user pick a return date on a DatePicker whose resource id each
 * subclass supplies. onViewCreated seeds the picker from the ticket: the flight arrival date when
 * the return status is a flight, the scheduled release date when it is scheduled, and today
 * otherwise or when that date is missing or past. getReturnDate reads the picker back as a Date at
 * local midnight, which subclasses hand to the next screen.
 */
package com.obriren.mobile.android.view.components.home.manage.changereturn;

import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;

import com.obriren.mobile.android.util.DateUtils;
import com.obriren.mobile.android.view.components.home.ManageSlideFragment;
import com.obriren.mobile.model.vo.CarReturnStatus;
import com.obriren.mobile.model.vo.ETicketVO;

import java.util.Calendar;
import java.util.Date;

public abstract class ReturnDateFragment extends ManageSlideFragment
{
    /**
     * Resource id of the picker inside the subclass layout, read by getDatePicker on every lookup.
     */
    protected int _datePickerId;

    public ReturnDateFragment(String tag, ETicketVO ticketData, int layoutViewId, int datePickerId)
    {
        super(tag, ticketData, layoutViewId);
        _datePickerId = datePickerId;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        initDatePicker();
    }

    private void initDatePicker()
    {
        Date returnDate = null;
        // Any status that is neither flight nor scheduled leaves returnDate null, so the picker
        // starts at today.
        if (CarReturnStatus.isFlight(_ticketData.getCarReturnStatus()))
        {
            returnDate = _ticketData.getFlightArrivalDate();
        }
        else if (CarReturnStatus.isScheduled(_ticketData.getCarReturnStatus()))
        {
            returnDate = _ticketData.getScheduledReleaseDate();
        }
        Date today = new Date();
        // A past arrival or release date is replaced by today, so the starting value is never
        // earlier than the minimum date set below.
        if (returnDate == null || DateUtils.isDateInPast(returnDate)) returnDate = today;

        DatePicker datePicker = getDatePicker();
        // Blocking descendant focus keeps the picker's inner text fields from taking focus, so the
        // date changes only through the picker controls.
        datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);

        Calendar cal = Calendar.getInstance();
        cal.setTime(returnDate);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        // Calendar.MONTH and DatePicker both count months from zero, so the value passes straight
        // through.
        datePicker.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        // Days before the one DateUtils.getDateForDay returns for today cannot be picked.
        datePicker.setMinDate(DateUtils.getDateForDay(today).getTime());
    }

    protected DatePicker getDatePicker()
    {
        return (DatePicker)findViewById(_datePickerId);
    }

    public Date getReturnDate()
    {
        DatePicker datePicker = getDatePicker();
        int year = datePicker.getYear();
        int month = datePicker.getMonth();
        int day = datePicker.getDayOfMonth();
        Calendar cal = Calendar.getInstance();
        cal.set(year, month, day, 0, 0, 0);
        // cal.set(year, month, day, h, m, s) leaves milliseconds at the current time, so they are
        // cleared here; two reads of the same picked day then give equal Dates.
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }
}
