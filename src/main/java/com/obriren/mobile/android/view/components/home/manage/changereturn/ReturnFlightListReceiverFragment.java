/*
 * Base for screens that wait for flight search results. actionNames lists three broadcast actions,
 * and broadcastReceived, only while isOnTop returns true, reads the "kList" serializable extra.
 * Depending on the action it pushes the airlines, departures or flights screen, built from the
 * current ticket, _flightDate and _airlineId. Subclasses set these two fields before starting a
 * search so the next screen receives them.
 */
package com.obriren.mobile.android.view.components.home.manage.changereturn;

import android.content.Context;
import android.content.Intent;

import com.obriren.mobile.android.view.components.home.ManageSlideFragment;
import com.obriren.mobile.model.vo.ETicketVO;
import com.obriren.mobile.model.vo.FlightVO;

import java.util.Date;
import java.util.List;

public abstract class ReturnFlightListReceiverFragment extends ManageSlideFragment
{
    /**
     * Flight date carried into every next screen; set by the subclass constructors.
     */
    protected Date _flightDate;
    /**
     * Set by the airlines screen when an airline is tapped, then passed on to the departures
     * screen.
     */
    protected String _airlineId;

    public ReturnFlightListReceiverFragment(String tag, ETicketVO ticketData, int layoutViewId)
    {
        super(tag, ticketData, layoutViewId);
    }

    protected void onAirlinesReceived(List<String> airlines)
    {
        pushView(new ReturnFlightAirlinesFragment(_ticketData, _flightDate, airlines));
    }

    protected void onDeparturesReceived(List<String> departures)
    {
        pushView(new ReturnFlightDepartureFragment(_ticketData, _flightDate, _airlineId, departures));
    }

    protected void onFlightsReceived(List<FlightVO> flights)
    {
        pushView(new ReturnFlightFlightsFragment(_ticketData, _flightDate, flights));
    }

    @Override
    protected String[] actionNames()
    {
        return new String[]
        {
            "com.obriren.mobile.android.FLIGHT_LIST_WITH_AIRLINES_RECEIVED",
            "com.obriren.mobile.android.FLIGHT_LIST_WITH_DEPARTURES_RECEIVED",
            "com.obriren.mobile.android.FLIGHT_LIST_WITH_FLIGHTS_RECEIVED"
        };
    }

    /**
     * The casts of the serializable extra to generic lists cannot be checked at runtime, so a list
     * of another element type would fail only when its items are read.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void broadcastReceived(Context context, Intent intent)
    {
        // Broadcasts are ignored unless isOnTop returns true, so an instance for which it is false
        // does nothing with the result.
        if (isOnTop())
        {
            String action = intent.getAction();
            if (action.equals("com.obriren.mobile.android.FLIGHT_LIST_WITH_AIRLINES_RECEIVED"))
            {
                // A missing extra gives null, which is passed on unchanged to the next screen.
                List<String> airlines = (List<String>)intent.getSerializableExtra("kList");
                onAirlinesReceived(airlines);
            }
            else if (action.equals("com.obriren.mobile.android.FLIGHT_LIST_WITH_DEPARTURES_RECEIVED"))
            {
                List<String> departures = (List<String>)intent.getSerializableExtra("kList");
                onDeparturesReceived(departures);
            }
            else if (action.equals("com.obriren.mobile.android.FLIGHT_LIST_WITH_FLIGHTS_RECEIVED"))
            {
                List<FlightVO> flights = (List<FlightVO>)intent.getSerializableExtra("kList");
                onFlightsReceived(flights);
            }
        }
    }
}
