/*
 * Gives static access to a FlightClient for flight searches. initialize must be called first: it
 * stores the client and registers a new instance as its delegate. The static find methods fill in
 * defaults and pass the call to the client. Replies come back through the delegate callbacks,
 * which broadcast a list under kList or one flight under kFlight and then end the request. For
 * lookups by number, failures are folded into the same "no flight" broadcast.
 */
package com.obriren.mobile.android.controller;

import com.obriren.mobile.android.R;
import com.obriren.mobile.android.ServaApplication;
import com.obriren.mobile.android.util.DateUtils;
import com.obriren.mobile.client.FlightClient;
import com.obriren.mobile.model.vo.FlightListVO;
import com.obriren.mobile.model.vo.FlightListVOType;
import com.obriren.mobile.model.vo.FlightVO;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class FlightController extends AbstractClientController implements FlightClient.Delegate {
	/**
	 * Null until initialize runs; the find methods would throw a NullPointerException before that.
	 */
	private static FlightClient client;

	/**
	 * Passed when the caller gives no airline or departure filter.
	 */
	public static final String ALL_AIRLINES = "-1";
	public static final String ALL_DEPARTURES = "-1";
	/**
	 * Sent as a string with every findFlights search.
	 */
	public static final String MAX_FLIGHTS = "10";

	private FlightController() {
	}

	public static void initialize(FlightClient flightClient) {
		client = flightClient;
		client.setDelegate(new FlightController());
	}

	public static void findFlights(Date flightDate, String ticketId) {
		findFlights(flightDate, ALL_AIRLINES, ticketId);
	}

	public static void findFlights(Date flightDate, String airlineId, String ticketId) {
		findFlights(flightDate, airlineId, ALL_DEPARTURES, ticketId);
	}

	public static void findFlights(Date flightDate, String airlineId, String departureId, String ticketId) {
		// The search window runs from flightDate to one hour later, e.g. 14:00 to 15:00.
		client.findFlights(flightDate, DateUtils.dateByAddingOneHour(flightDate), airlineId, departureId, MAX_FLIGHTS, ticketId);
	}

	public static void findFlight(Date arrivalDate, String flightNumber, String ticketId) {
		client.findFlight(arrivalDate, flightNumber, ticketId);
	}

	@Override
	public void flightListReceived(int requestId, FlightListVO flightList) {
		// The list type decides the broadcast action. An unrecognized type broadcasts nothing but
		// still ends the request.
		String type = flightList.getType();
		String action = null;
		List<?> list = null;
		if (FlightListVOType.isAirlines(type)) {
			action = "com.obriren.mobile.android.FLIGHT_LIST_WITH_AIRLINES_RECEIVED";
			list = Arrays.asList(flightList.getAirlines());
		} else if (FlightListVOType.isDepartures(type)) {
			action = "com.obriren.mobile.android.FLIGHT_LIST_WITH_DEPARTURES_RECEIVED";
			list = Arrays.asList(flightList.getDepartures());
		} else if (FlightListVOType.isFlights(type)) {
			action = "com.obriren.mobile.android.FLIGHT_LIST_WITH_FLIGHTS_RECEIVED";
			list = Arrays.asList(flightList.getFlights());
		}
		if (action != null) {
			// The cast holds because the list that Arrays.asList returns is Serializable.
			ServaApplication.send(action, "kList", (Serializable) list);
		}
		requestEnded();
	}

	@Override
	protected int getMessageId(int request) {
		// Unknown request codes fall back to the default message.
		switch (request) {
		case FlightClient.REQUEST_FIND_FLIGHTS:
			return R.string.request_findFlights;

		case FlightClient.REQUEST_FIND_FLIGHT_BY_NUMBER:
			return R.string.request_findFlight;

		default:
			return R.string.request_default;
		}
	}

	@Override
	public void flightReceived(int requestId, FlightVO flight) {
		ServaApplication.send("com.obriren.mobile.android.FLIGHT_LIST_BY_NUMBER_RECEIVED", "kFlight", flight);
		requestEnded();
	}

	@Override
	public void noFlightFound(int requestId) {
		// Receivers read a null kFlight as "not found".
		ServaApplication.send("com.obriren.mobile.android.FLIGHT_LIST_BY_NUMBER_RECEIVED", "kFlight", null);
		requestEnded();
	}

	@Override
	public void invalidTicketId(int requestId) {
		// Shown under the base class's invalid-service-call title.
		requestWithError(getString(R.string.error_invalidTicketId));
	}

	@Override
	public void invalidList(int requestId) {
		// An invalid list is reported as an empty flight list, whatever list type was asked for.
		ServaApplication.send("com.obriren.mobile.android.FLIGHT_LIST_WITH_FLIGHTS_RECEIVED", "kList", (Serializable) Collections.emptyList());
		requestEnded();		
	}

	@Override
	public void errorReceived(int request, String message) {
		// For a lookup by number, errors are reported as a null kFlight, the same as when no
		// flight is found, so no error alert is raised.
		if ( request == FlightClient.REQUEST_FIND_FLIGHT_BY_NUMBER ) {
			ServaApplication.send("com.obriren.mobile.android.FLIGHT_LIST_BY_NUMBER_RECEIVED", "kFlight", null);
			requestEnded();
		} else {
			super.errorReceived(request, message);
		}
	}

	@Override
	public void exceptionDuringParsing(int request, Exception exception) {
		// As with errors, a parse failure of a lookup by number is reported as no flight found.
		if ( request == FlightClient.REQUEST_FIND_FLIGHT_BY_NUMBER ) {
			ServaApplication.send("com.obriren.mobile.android.FLIGHT_LIST_BY_NUMBER_RECEIVED", "kFlight", null);
			requestEnded();
		} else {
			super.exceptionDuringParsing(request, exception);
		}		
	}
}
