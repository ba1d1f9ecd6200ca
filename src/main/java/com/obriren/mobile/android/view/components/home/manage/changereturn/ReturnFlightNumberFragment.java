/*
 * Lets the user type a flight number for the picked date. Pressing search or done on the keyboard
 * hides the hint and the keyboard and calls FlightController.findFlight, and the answer comes back
 * as a broadcast carrying one FlightVO under "kFlight". A found flight pushes
 * ReturnFlightFlightFragment, and a null one shows the hint. Focus drives the keyboard: onResume
 * focuses the field, whose focus listener shows the keyboard, and onPause clears focus, which
 * hides it.
 */
package com.obriren.mobile.android.view.components.home.manage.changereturn;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.obriren.mobile.android.R;
import com.obriren.mobile.android.controller.FlightController;
import com.obriren.mobile.android.view.components.home.ManageSlideFragment;
import com.obriren.mobile.model.vo.ETicketVO;
import com.obriren.mobile.model.vo.FlightVO;

import java.util.Date;

public class ReturnFlightNumberFragment extends ManageSlideFragment implements TextView.OnEditorActionListener, View.OnFocusChangeListener
{
    public static final String TAG = "ReturnFlightNumberFragmentTag";

    private Date _flightDate;

    public ReturnFlightNumberFragment(ETicketVO ticketData, Date flightDate)
    {
        super(TAG, ticketData, R.layout.manage_return_flight_number);
        _flightDate = flightDate;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        getNumberEdit().setOnEditorActionListener(this);
        getNumberEdit().setOnFocusChangeListener(this);
        // The hint stays hidden until a search returns no flight.
        getNumberHint().setVisibility(View.GONE);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Requesting focus fires onFocusChange, so the keyboard opens each time the screen
        // resumes.
        getNumberEdit().requestFocus();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Clearing focus fires onFocusChange with hasFocus false, which hides the keyboard when
        // the screen is left.
        getNumberEdit().clearFocus();
    }

    private EditText getNumberEdit()
    {
        return (EditText)findViewById(R.id.flight_numberEdit);
    }

    private TextView getNumberHint()
    {
        return (TextView)findViewById(R.id.flight_numberHint);
    }

    @Override
    protected String[] actionNames()
    {
        return new String[]
        {
            "com.obriren.mobile.android.FLIGHT_LIST_BY_NUMBER_RECEIVED"
        };
    }

    @Override
    protected void broadcastReceived(Context context, Intent intent)
    {
        // Unlike ReturnFlightListReceiverFragment, this handler does not check isOnTop before
        // acting.
        FlightVO flight = (FlightVO)intent.getSerializableExtra("kFlight");
        if (flight == null)
        {
            // A null flight means no match, and the hint stays visible until the next search hides
            // it.
            getNumberHint().setVisibility(View.VISIBLE);
            getNumberHint().requestFocus();
        }
        else
            pushView(new ReturnFlightFlightFragment(_ticketData, flight));
    }

    private void hideKeyboard(View v)
    {
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // With HIDE_NOT_ALWAYS the keyboard is not hidden if it was opened with SHOW_FORCED.
        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void showKeyboard(View v)
    {
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT asks for the keyboard as a non-explicit request, so the system may decline
        // to show it.
        imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        boolean handled = false;
        // Only search and done start a lookup; other actions return false and keep their default
        // handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE)
        {
            // The text is sent as typed, with no trimming, and an empty field is sent too.
            String flightNumber = v.getText().toString();
            getNumberHint().setVisibility(View.GONE);
            hideKeyboard(v);
            FlightController.findFlight(_flightDate, flightNumber, getTicketId());
            handled = true;
        }
        return handled;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        // Only a gain of focus on the number field shows the keyboard; every other focus change
        // hides it.
        if (v.getId() == R.id.flight_numberEdit && hasFocus)
            showKeyboard(v);
        else
            hideKeyboard(v);
    }
}
