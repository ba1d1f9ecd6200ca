/*
 * Defines the car-return states plus static helpers that test a plain status string against one
 * state's name.
 */
package com.obriren.mobile.model.vo;

public enum CarReturnStatus {
	SCHEDULED,
	FLIGHT,
	REQUESTED,
	RETURNING,
	RELEASED,
	DELAYED;
	
	/**
	 * Each helper returns false for null instead of throwing, and matches only the exact,
	 * case-sensitive enum name, so "scheduled" or " SCHEDULED" gives false.
	 */
	public static boolean isScheduled(final String status){
		return (status != null && status.equals(SCHEDULED.toString()));
	}
	
	public static boolean isFlight(final String status){
		return (status != null && status.equals(FLIGHT.toString()));
	}
	
	public static boolean isRequested(final String status){
		return (status != null && status.equals(REQUESTED.toString()));
	}
	
	public static boolean isReturning(final String status){
		return (status != null && status.equals(RETURNING.toString()));
	}
	
	public static boolean isReleased(final String status){
		return (status != null && status.equals(RELEASED.toString()));
	}
	
	public static boolean isDelayed(final String status){
		return (status != null && status.equals(DELAYED.toString()));
	}
}
