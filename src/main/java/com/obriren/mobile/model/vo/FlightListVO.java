/*
 * A plain bean: fields with getters and setters and no other logic, so nothing here checks that
 * type and the filled array agree. Readers check type first and leave the other arrays alone.
 */
package com.obriren.mobile.model.vo;

/**
 * A flight search answer. type is one of the FlightListVOType names, and only the array it names
 * is set: airlines and departures as "id;name" strings, or the flights.
 */
public class FlightListVO {
	private String type;
	private FlightVO[] flights;
	private String[] airlines;
	private String[] departures;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public FlightVO[] getFlights() {
		return flights;
	}

	public void setFlights(FlightVO[] flights) {
		this.flights = flights;
	}

	public String[] getAirlines() {
		return airlines;
	}

	public void setAirlines(String[] airlines) {
		this.airlines = airlines;
	}

	public String[] getDepartures() {
		return departures;
	}

	public void setDepartures(String[] departures) {
		this.departures = departures;
	}
}
