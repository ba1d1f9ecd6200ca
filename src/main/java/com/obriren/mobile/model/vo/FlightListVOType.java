/*
 * Lists type names with null-safe, exact-match string tests for each. isValidList groups AIRLINES,
 * DEPARTURES and FLIGHTS, and leaves out NO_FLIGHT_FOUND and INVALID_TICKET_ID.
 */
package com.obriren.mobile.model.vo;

public enum FlightListVOType {
	AIRLINES,
	DEPARTURES,
	FLIGHTS,
	NO_FLIGHT_FOUND,
	INVALID_TICKET_ID;
	
	public static boolean isAirlines(final String type){
		return (type != null && type.equals(AIRLINES.toString()));
	}
	
	public static boolean isDepartures(final String type){
		return (type != null && type.equals(DEPARTURES.toString()));
	}
	
	public static boolean isFlights(final String type){
		return (type != null && type.equals(FLIGHTS.toString()));
	}
	
	public static boolean isNoFlightFound(final String type){
		return (type != null && type.equals(NO_FLIGHT_FOUND.toString()));
	}

	public static boolean isInvalidTicketId(final String type) {
		return (type != null && type.equals(INVALID_TICKET_ID.toString()));
	}
	
	/**
	 * For example, isValidList("FLIGHTS") is true, while isValidList("NO_FLIGHT_FOUND") and
	 * isValidList(null) are false.
	 */
	public static boolean isValidList(final String type){
		return (isAirlines(type) || isDepartures(type) || isFlights(type));
	}
}
