/*
 * Shows one chosen flight as five label and value rows, with a save button below. Tapping save
 * calls TicketController.changeTicketReturnFlight with the ticket id and the flight's internal id.
 * The rows are built from _flight in onViewCreated, so the flight must be non-null by then.
 */
package com.obriren.mobile.android.view.components.home.manage.changereturn;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.obriren.mobile.android.R;
import com.obriren.mobile.android.controller.TicketController;
import com.obriren.mobile.android.view.components.home.ManageSlideFragment;
import com.obriren.mobile.model.vo.ETicketVO;
import com.obriren.mobile.model.vo.FlightVO;

import java.text.SimpleDateFormat;

public class ReturnFlightFlightFragment extends ManageSlideFragment implements View.OnClickListener
{
    public static final String TAG = "ReturnFlightFlightFragmentTag";

    /**
     * Passed in by the flights list or by the flight number search, then read when the view is
     * created and again on save.
     */
    private FlightVO _flight;

    public ReturnFlightFlightFragment(ETicketVO ticketData, FlightVO flight)
    {
        super(TAG, ticketData, R.layout.manage_return_flight_flight);
        _flight = flight;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        initFlightTable();
        initSaveButton();
    }

    private void initFlightTable()
    {
        TableLayout flightTable = getFlightTable();
        // Date and time both come from the same getDate value, formatted in the device's default
        // time zone; "HH:mm" is a 24-hour clock, so a quarter past two in the afternoon shows as
        // 14:15.
        View rowDate = getSimpleRow(getString(R.string.flight_flightDate), new SimpleDateFormat("dd.MM.yyyy").format(_flight.getDate()));
        View rowTime = getSimpleRow(getString(R.string.flight_flightTime), new SimpleDateFormat("HH:mm").format(_flight.getDate()));
        View rowDeparture = getSimpleRow(getString(R.string.flight_flightDeparture), _flight.getDepartureName());
        View rowAirline = getSimpleRow(getString(R.string.flight_flightAirline), _flight.getAirlineName());
        View rowNumber = getSimpleRow(getString(R.string.flight_flightNumber), _flight.getFlightNumber());
        // The order of the addView calls sets the row order: date, time, departure, airline,
        // number, appended after anything the layout already puts in the table.
        flightTable.addView(rowDate);
        flightTable.addView(rowTime);
        flightTable.addView(rowDeparture);
        flightTable.addView(rowAirline);
        flightTable.addView(rowNumber);
    }

    private void initSaveButton()
    {
        getSaveButton().setOnClickListener(this);
    }

    private TableRow getSimpleRow(String info, String detail)
    {
        // Every row gets its own inflated view, so a TableRow is never added to the table twice.
        LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null parent the row's root layout attributes from XML are not applied, and the
        // TableLayout supplies its own row layout params on addView.
        TableRow row = (TableRow)inflater.inflate(R.layout.table_row_simple, null);
        ((TextView)row.findViewById(R.id.info)).setText(info);
        ((TextView)row.findViewById(R.id.detail)).setText(detail);
        return row;
    }

    private TableLayout getFlightTable()
    {
        return (TableLayout)findViewById(R.id.flight_flightTable);
    }

    private Button getSaveButton()
    {
        return (Button)findViewById(R.id.btn_saveFlight);
    }

    @Override
    public void onClick(View v)
    {
        // No view id check: the save button is the only view given this listener, so every click
        // here is a save.
        TicketController.changeTicketReturnFlight(getTicketId(), _flight.getInternalFlightId());
    }
}
