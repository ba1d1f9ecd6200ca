/*
 * Checks that ticket text has the form ticket:<36-char UUID>:<11-char id>:<128-char checksum>. It
 * first checks fixed colon positions, then splits on colons and checks each part's length.
 * getTicketId returns the id part or null; validateTicketStructure runs the same checks and
 * returns a boolean. The checksum's length is checked, but no checksum is computed.
 */
package com.obriren.mobile.validation;

import java.util.StringTokenizer;

public class TicketValidator {
	private static int CARPARK_UUID_LENGTH = 36; // 32 alphanumeric + 4 '-'
	private static int TICKET_ID_LENGTH = 11;
	private static int CHECKSUM_LENGTH = 128;
	/**
	 * ticket:<carParkUUID>:<ticketId>:<checksum>
	 *        !     !  !   !  !       !  !    !
	 */
	private static int INDEX_OF_FIRST_COLON = 6;
	/**
	 * Worked values: the first colon is at 6, the second at 6+36+1=43 and the third at 43+11+1=55,
	 * so a matching string is 55+1+128=184 characters long.
	 */
	private static int INDEX_OF_SECOND_COLON =
			INDEX_OF_FIRST_COLON + CARPARK_UUID_LENGTH + 1;
	private static int INDEX_OF_THIRD_COLON =
			INDEX_OF_SECOND_COLON + TICKET_ID_LENGTH + 1;
	/**
	 * Parses the ticket.
	 * @param ticketContent : QR code's/ barcode's string
	 * @return the ticket id; null if cannot be parsed
	 */
	public static String getTicketId(String ticketContent){
		// A null argument throws NullPointerException here rather than returning null.
		if (!ticketContent.startsWith("ticket"))
			return null;
		if (ticketContent.indexOf(':', INDEX_OF_FIRST_COLON + 1) != INDEX_OF_SECOND_COLON)
			return null;
		if (ticketContent.indexOf(':', INDEX_OF_SECOND_COLON + 1) != INDEX_OF_THIRD_COLON)
			return null;
		
		// A colon inside the checksum adds a token, so the count of four fails.
		StringTokenizer st = new StringTokenizer(ticketContent, ":");
		if (st.countTokens() != 4)
			return null;
		
		if (!st.nextToken().equals("ticket"))
			return null;
		
		final String carParkUUID = st.nextToken();
		final String ticketId = st.nextToken();
		final String checksum = st.nextToken();
		
		// These lengths fix the checksum's size, which the colon positions alone leave open.
		if (carParkUUID.length() != CARPARK_UUID_LENGTH
				|| ticketId.length() != TICKET_ID_LENGTH
				|| checksum.length() != CHECKSUM_LENGTH)
			return null;
		
		return ticketId;
	}
	
	/**
	 * Repeats getTicketId's checks as one nested condition, so the two methods must be changed
	 * together to keep agreeing.
	 */
	public static boolean validateTicketStructure(String ticketContent){
		boolean isTicketValid = false;
		if (ticketContent.startsWith("ticket")
				&& ticketContent.indexOf(':', INDEX_OF_FIRST_COLON + 1) == INDEX_OF_SECOND_COLON
				&& ticketContent.indexOf(':', INDEX_OF_SECOND_COLON + 1) == INDEX_OF_THIRD_COLON) {
			/**
			 * ticket:<carParkUUID>:<ticketId>:<checksum>
			 *        !     !  !   !  !       !  !    !
			 */
			StringTokenizer st = new StringTokenizer(ticketContent, ":");
			if (st.countTokens() == 4 && st.nextToken().equals("ticket")) {
				final String carParkUUID = st.nextToken();
				final String ticketId = st.nextToken();
				final String checksum = st.nextToken();
				if (carParkUUID.length() == CARPARK_UUID_LENGTH
						&& ticketId.length() == TICKET_ID_LENGTH
						&& checksum.length() == CHECKSUM_LENGTH)
					isTicketValid = true;
			}
		}
		return isTicketValid;
	}
}
