/*
 * Date-picking step of the return flight flow. After the inherited picker setup it wires two
 * buttons, and each one hands the ticket and the picked date to the next screen: one opens the
 * search by flight number, the other opens ReturnFlightTimeFragment.
 */
package com.obriren.mobile.android.view.components.home.manage.changereturn;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.obriren.mobile.android.R;
import com.obriren.mobile.model.vo.ETicketVO;

public class ReturnFlightDateFragment extends ReturnDateFragment implements View.OnClickListener
{
    public static final String TAG = "ReturnFlightDateFragmentTag";

    public ReturnFlightDateFragment(ETicketVO ticketData)
    {
        super(TAG, ticketData, R.layout.manage_return_flight_date, R.id.flight_datePicker);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        initButtons();
    }

    private void initButtons()
    {
        // This fragment is the listener for both buttons, so onClick switches on the view id.
        getSetFlightTimeButton().setOnClickListener(this);
        getSetFlightNumberButton().setOnClickListener(this);
    }

    private Button getSetFlightTimeButton()
    {
        return (Button)_rootView.findViewById(R.id.btn_setFlightTime);
    }

    private Button getSetFlightNumberButton()
    {
        return (Button)_rootView.findViewById(R.id.btn_setFlightNumber);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_setFlightNumber:
                // getReturnDate is read at tap time, so the next screen gets the day currently on
                // the picker, at midnight.
                pushView(new ReturnFlightNumberFragment(_ticketData, getReturnDate()));
            break;
            case R.id.btn_setFlightTime:
                // Same picked date as the number path, but it leads to a search by flight time.
                pushView(new ReturnFlightTimeFragment(_ticketData, getReturnDate()));
            break;
        }
    }
}
