/*
 * Lists the departures found for a date and airline. Tapping one calls the four-argument
 * FlightController.findFlights with the date, the airline id, the tapped departure id and the
 * ticket id. The flights come back as a broadcast that the base class turns into a
 * ReturnFlightFlightsFragment.
 */
package com.obriren.mobile.android.view.components.home.manage.changereturn;

import android.widget.ListView;

import com.obriren.mobile.android.R;
import com.obriren.mobile.android.controller.FlightController;
import com.obriren.mobile.model.vo.ETicketVO;

import java.util.Date;
import java.util.List;

public class ReturnFlightDepartureFragment extends ReturnFlightIdNameListFragment
{
    public static final String TAG = "ReturnFlightDeparturesFragmentTag";

    /**
     * Shadows the protected _airlineId of ReturnFlightListReceiverFragment; methods of this class
     * read this field, while base class methods read the inherited one.
     */
    private String _airlineId;
    private List<String> _departures;

    public ReturnFlightDepartureFragment(ETicketVO ticketData, Date flightDate, String airlineId, List<String> departures)
    {
        super(TAG, ticketData, R.layout.manage_return_flight_departures);
        // Sets the inherited _flightDate, which the base class passes on to the flights screen.
        _flightDate = flightDate;
        _airlineId = airlineId;
        _departures = departures;
    }

    @Override
    protected ListView getListView()
    {
        return getDeparturesList();
    }

    @Override
    protected List<String> getIdNameList()
    {
        return _departures;
    }

    @Override
    protected String getHeaderText()
    {
        return getString(R.string.format_flightTableHeader, getString(R.string.lbl_flightHeaderDeparture), _flightDate);
    }

    @Override
    protected void onItemClick(String id, String name)
    {
        // The tapped id is the departure id, added to the date and airline chosen earlier.
        FlightController.findFlights(_flightDate, _airlineId, id, getTicketId());
    }

    private ListView getDeparturesList()
    {
        return (ListView)findViewById(R.id.flight_listDepartures);
    }
}
