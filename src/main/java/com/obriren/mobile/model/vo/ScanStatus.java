/*
 * Scan result names with null-safe, exact-match string tests. isStatusInvalidTicket groups
 * ALREADY_SCANNED_BY_OTHER_DEVICE and NOT_FOUND.
 */
package com.obriren.mobile.model.vo;

public enum ScanStatus {
	OK,
	PAPER_TICKET,
	ALREADY_SCANNED_BY_OTHER_DEVICE,
	NOT_FOUND;
	
	public static boolean isOk(final String status){
		return (status != null && status.equals(OK.toString()));
	}
	
	public static boolean isPaperTicket(final String status){
		return (status != null && status.equals(PAPER_TICKET.toString()));
	}
	
	public static boolean isAlreadyScannedByOtherDevice(final String status){
		return (status != null &&
				status.equals(ALREADY_SCANNED_BY_OTHER_DEVICE.toString()));
	}
	
	public static boolean isNotFound(final String status){
		return (status != null && status.equals(NOT_FOUND.toString()));
	}
	
	/**
	 * PAPER_TICKET, OK and null all return false here, so false does not by itself mean OK.
	 */
	public static boolean isStatusInvalidTicket(final String status){
		return isAlreadyScannedByOtherDevice(status) || isNotFound(status);
	}
}
