/*
 * A serializable bean for one flight. Because it is Serializable, an instance can go into an
 * Intent as an extra through ServaApplication.send, or into the serialized stores.
 */
package com.obriren.mobile.model.vo;

import java.io.Serializable;
import java.util.Date;

/**
 * Holds one flight of a flight list. internalFlightId is the server's id, sent back when the
 * flight is chosen as return flight.
 */
public class FlightVO implements Serializable {
	private String airlineName;
	/**
	 * Holds both the day and the time in one value. The setter stores the given Date object
	 * itself, not a copy.
	 */
	private Date date;
	private String departureName;
	private String flightNumber;
	private String internalFlightId;

	public String getAirlineName() {
		return airlineName;
	}

	public void setAirlineName(String airlineName) {
		this.airlineName = airlineName;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getDepartureName() {
		return departureName;
	}

	public void setDepartureName(String departureName) {
		this.departureName = departureName;
	}

	public String getFlightNumber() {
		return flightNumber;
	}

	public void setFlightNumber(String flightNumber) {
		this.flightNumber = flightNumber;
	}

	public String getInternalFlightId() {
		return internalFlightId;
	}

	public void setInternalFlightId(String internalFlightId) {
		this.internalFlightId = internalFlightId;
	}
}
