/*
 * Lists airlines for the chosen flight date under a header row. Tapping one stores its id in the
 * inherited _airlineId and asks FlightController.findFlights for flights of that date and airline.
 * The answer arrives as a broadcast handled by ReturnFlightListReceiverFragment, which pushes the
 * departures or flights screen.
 */
package com.obriren.mobile.android.view.components.home.manage.changereturn;

import android.widget.ListView;

import com.obriren.mobile.android.R;
import com.obriren.mobile.android.controller.FlightController;
import com.obriren.mobile.model.vo.ETicketVO;

import java.util.Date;
import java.util.List;

public class ReturnFlightAirlinesFragment extends ReturnFlightIdNameListFragment
{
    public static final String TAG = "ReturnFlightAirlinesFragmentTag";

    private List<String> _airlines;

    public ReturnFlightAirlinesFragment(ETicketVO ticketData, Date flightDate, List<String> airlines)
    {
        super(TAG, ticketData, R.layout.manage_return_flight_airlines);
        // _flightDate is inherited; it is set here because the base constructor does not take it.
        _flightDate = flightDate;
        _airlines = airlines;
    }

    @Override
    protected ListView getListView()
    {
        return getAirlinesList();
    }

    @Override
    protected List<String> getIdNameList()
    {
        return _airlines;
    }

    @Override
    protected String getHeaderText()
    {
        // The header joins the airline label and the flight date through the shared table header
        // format.
        return getString(R.string.format_flightTableHeader, getString(R.string.lbl_flightHeaderAirline), _flightDate);
    }

    @Override
    protected void onItemClick(String id, String name)
    {
        // Stored before the search so that onDeparturesReceived can pass the airline on to
        // ReturnFlightDepartureFragment.
        _airlineId = id;
        FlightController.findFlights(_flightDate, _airlineId, getTicketId());
    }

    private ListView getAirlinesList()
    {
        return (ListView)findViewById(R.id.flight_listAirlines);
    }
}
