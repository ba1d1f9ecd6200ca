/*
 * Holds one ticket's data as a serializable bean, with a getter and setter per field and no logic
 * or checks. Statuses are kept as strings, which the static helpers of ScanStatus and
 * CarReturnStatus compare against their enum names. Times are kept as Date objects.
 */
package com.obriren.mobile.model.vo;

import java.io.Serializable;
import java.util.Date;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape; adding, removing
 * or retyping a field changes it and stops earlier serialized instances from being read back.
 */
public class ETicketVO implements Serializable {
	private String globalTicketId;
	/**
	 * Stored as text, so any string is accepted here; ScanStatus's helpers match it only when it
	 * equals an enum name exactly.
	 */
	private String scanStatus;
	private String numberPlate;
	private String imageUrl;
	/**
	 * Date fields are stored and returned by reference, so a caller that mutates a Date it passed
	 * in or got back changes this object's value too.
	 */
	private Date scheduledReleaseDate;
	private Date flightArrivalDate;
	private String flightNumber;
	private String carParkName;
	/**
	 * Coordinates are primitive doubles, so an unset location reads as 0.0 rather than null and
	 * cannot be told apart from a real zero.
	 */
	private double carParkLongitude;
	private double carParkLatitude;
	/**
	 * Like scanStatus, kept as free text; CarReturnStatus's helpers give false for null or any
	 * string that is not exactly one of its names.
	 */
	private String carReturnStatus;
	private String carStation;
	private Date estimatedReturnTime;
	private Date releasedTime;
	
	public String getGlobalTicketId() {
		return globalTicketId;
	}
	
	public void setGlobalTicketId(String globalTicketId) {
		this.globalTicketId = globalTicketId;
	}
	
	public String getScanStatus() {
		return scanStatus;
	}

	public void setScanStatus(String scanStatus) {
		this.scanStatus = scanStatus;
	}

	public String getNumberPlate() {
		return numberPlate;
	}

	public void setNumberPlate(String numberPlate) {
		this.numberPlate = numberPlate;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public Date getScheduledReleaseDate() {
		return scheduledReleaseDate;
	}

	public void setScheduledReleaseDate(Date scheduledReleaseDate) {
		this.scheduledReleaseDate = scheduledReleaseDate;
	}

	public String getCarParkName() {
		return carParkName;
	}

	public void setCarParkName(String carParkName) {
		this.carParkName = carParkName;
	}

	public double getCarParkLongitude() {
		return carParkLongitude;
	}

	public void setCarParkLongitude(double carParkLongitude) {
		this.carParkLongitude = carParkLongitude;
	}

	public double getCarParkLatitude() {
		return carParkLatitude;
	}

	public void setCarParkLatitude(double carParkLatitude) {
		this.carParkLatitude = carParkLatitude;
	}
	
	public String getCarReturnStatus() {
		return carReturnStatus;
	}

	public void setCarReturnStatus(String carReturnStatus) {
		this.carReturnStatus = carReturnStatus;
	}

	public Date getFlightArrivalDate() {
		return flightArrivalDate;
	}

	public void setFlightArrivalDate(Date flightArrivalDate) {
		this.flightArrivalDate = flightArrivalDate;
	}

	public String getFlightNumber() {
		return flightNumber;
	}

	public void setFlightNumber(String flightNumber) {
		this.flightNumber = flightNumber;
	}

	public String getCarStation() {
		return carStation;
	}

	public void setCarStation(String carStation) {
		this.carStation = carStation;
	}

	public Date getEstimatedReturnTime() {
		return estimatedReturnTime;
	}

	public void setEstimatedReturnTime(Date estimatedReturnTime) {
		this.estimatedReturnTime = estimatedReturnTime;
	}

	public Date getReleasedTime() {
		return releasedTime;
	}

	public void setReleasedTime(Date releasedTime) {
		this.releasedTime = releasedTime;
	}
	
}
