/*
 * Client for flight lookups. findFlights and findFlight send JSON-RPC calls tagged with their own
 * request ids, and onServiceSuccess parses the reply into a FlightListVO. It then picks one
 * delegate callback from the list's type and the request id. Dates travel as epoch milliseconds
 * from Date.getTime. The static parsers read the type field first and then only the array that
 * type names, so a parsed list carries at most one of flights, airlines or departures.
 */
package com.obriren.mobile.client;

import com.cebesoft.servicedelegates.JSONRPCService;
import com.cebesoft.servicedelegates.JSONRPCServiceResult;
import com.obriren.mobile.model.vo.FlightListVO;
import com.obriren.mobile.model.vo.FlightListVOType;
import com.obriren.mobile.model.vo.FlightVO;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlightClient extends AbstractClient<FlightClient.Delegate> {
	public static final int REQUEST_FIND_FLIGHTS = 2001;
	public static final int REQUEST_FIND_FLIGHT_BY_NUMBER = 2002;

	/** Constructor **/
	public FlightClient(String serviceUrl) {
		super(serviceUrl);
	}

	public FlightClient(JSONRPCService service) {
		super(service);
	}

	/** Methods **/
	/** Service methods **/
	public void findFlights(Date dateFrom, Date dateTo, String airlineId, String departureId, String maxFlights, String ticketId) {
		// Both dates must be non-null because getTime is called on them, and maxFlights is sent as
		// a string.
		execute(REQUEST_FIND_FLIGHTS, "getFlightListDateAsDate", dateFrom.getTime(), dateTo.getTime(), airlineId, departureId, maxFlights, ticketId);
	}

	public void findFlight(Date date, String flightNumber, String ticketId) {
		execute(REQUEST_FIND_FLIGHT_BY_NUMBER, "getFlightByFlightNumber", date.getTime(), flightNumber, ticketId);
	}

	/** Delegate **/
	@Override
	public void onServiceSuccess(JSONRPCServiceResult result) {
		if (_delegate != null) {
			int requestId = result.getRequestId();

			// Replies with any other request id are ignored.
			if (requestId == REQUEST_FIND_FLIGHTS || requestId == REQUEST_FIND_FLIGHT_BY_NUMBER) { // Find flights
				FlightListVO flightList;

				try {
					flightList = parseFlightList(result.getObject());
				} catch (JSONException e) {
					// After a parse failure it reports and returns, so no other callback fires for
					// that request.
					_delegate.exceptionDuringParsing(requestId, e);
					return;
				}

				String type = flightList.getType();

				// Only the first matching branch fires, and an invalid ticket id takes precedence.
				// The no-flight case applies only to number lookups, so for findFlights a
				// no-flight type falls through to the valid-list test.
				if (FlightListVOType.isInvalidTicketId(type)) {
					_delegate.invalidTicketId(requestId);
				} else if (FlightListVOType.isNoFlightFound(type) && requestId == REQUEST_FIND_FLIGHT_BY_NUMBER) {
					_delegate.noFlightFound(requestId);
				} else if (!FlightListVOType.isValidList(type)) {
					_delegate.invalidList(requestId);
				} else {
					// return value
					if (requestId == REQUEST_FIND_FLIGHTS) {
						_delegate.flightListReceived(requestId, flightList);
					} else {
						// A number lookup gets only the first flight, or null when the list holds
						// no flights.
						_delegate.flightReceived(requestId, getFirstFlight(flightList));
					}
				}

			}
		}

	}

	/** Static Parsing methods **/
	/**
	 * Parse JSONObject into FlightListVO
	 */
	public static FlightListVO parseFlightList(JSONObject data) throws JSONException {
		FlightListVO listVO = new FlightListVO();

		/** Type **/
		String type = data.getString("type");
		listVO.setType(type);

		// A missing type throws JSONException from getString. Any type other than these three
		// keeps only the type, with every array left unset.
		if (type.equals(FlightListVOType.FLIGHTS.toString())) {
			/** Flights array **/
			listVO.setFlights(parseFlights(data.getJSONArray("flights")));
		} else if (type.equals(FlightListVOType.AIRLINES.toString())) {
			/** Airlines and departures strings array **/
			listVO.setAirlines(parseStrings(data.getJSONArray("airlines")));
		} else if (type.equals(FlightListVOType.DEPARTURES.toString())) {
			listVO.setDepartures(parseStrings(data.getJSONArray("departures")));
		}

		return listVO;
	}

	/**
	 * parse all the flights and returns them
	 * If data is null, or data is empty, return FlightVO[] with length == 0
	 * */
	public static FlightVO[] parseFlights(JSONArray data) throws JSONException {
		FlightVO[] flightVOs;
		// Null or empty input yields a zero-length array rather than null.
		if (data == null || data.length() < 1) {
			flightVOs = new FlightVO[0];
		} else {
			flightVOs = new FlightVO[data.length()];

			for (int i = 0; i < data.length(); i++) {
				JSONObject flight = data.getJSONObject(i);
				flightVOs[i] = parseFlight(flight);
			}
		}

		return flightVOs;
	}

	/**
	 * Every field is required, so a missing one throws JSONException; date is read as epoch
	 * milliseconds.
	 */
	public static FlightVO parseFlight(JSONObject data) throws JSONException {
		FlightVO flightVO = new FlightVO();

		flightVO.setAirlineName(data.getString("airlineName"));
		flightVO.setDate(new Date(data.getLong("date")));
		flightVO.setDepartureName(data.getString("departureName"));
		flightVO.setFlightNumber(data.getString("flightNumber"));
		flightVO.setInternalFlightId(data.getString("internalFlightId"));

		return flightVO;
	}

	private static FlightVO getFirstFlight(FlightListVO flightList) {
		// Guards against a null list, a null flights array (parseFlightList sets flights only for
		// the FLIGHTS type) and an empty array.
		if (flightList != null && flightList.getFlights() != null && flightList.getFlights().length >= 1) {
			return flightList.getFlights()[0];
		} else
			return null;
	}

	/** Delegate **/
	public interface Delegate extends AbstractClient.Delegate {
		/**
		 * Outcome callbacks for flight requests; for each request at most one fires from
		 * onServiceSuccess.
		 */
		void flightListReceived(int requestId, FlightListVO flightList);
		void flightReceived(int requestId, FlightVO flight);
		void invalidTicketId(int requestId);
		void noFlightFound(int requestId);
		void invalidList(int requestId);
	}
}
