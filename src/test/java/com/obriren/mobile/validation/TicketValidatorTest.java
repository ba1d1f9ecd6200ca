/*
 * Unit tests of TicketValidator on the "ticket:UUID:id:checksum" layout: a well-formed code is
 * accepted and gives its id, and a code wrong in one part is rejected and gives null.
 */
package com.obriren.mobile.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TicketValidatorTest {
	private static final String UUID = "5f0c2a9e-7d41-4b8e-9c3a-2e6f1d8b4a70";
	private static final String CHECKSUM = "0123456789abcdef".repeat(8);

	@Test
	public void aWellFormedCodeGivesItsTicketId() {
		String code = "ticket:" + UUID + ":T0000000003:" + CHECKSUM;

		assertTrue(TicketValidator.validateTicketStructure(code));
		assertEquals("T0000000003", TicketValidator.getTicketId(code));
	}

	@Test
	public void malformedCodesAreRejected() {
		// Each code is wrong in one way: no colon after "ticket", a nine-digit id, a 127-character
		// checksum, colons in place of the UUID's dashes, or plain text.
		String[] codes = {
				"ticketX" + UUID.substring(1) + ":T0000000003:" + CHECKSUM,
				"ticket:" + UUID + ":T000000003:" + CHECKSUM,
				"ticket:" + UUID + ":T0000000003:" + CHECKSUM.substring(1),
				"ticket:" + UUID.replace('-', ':') + ":T0000000003:" + CHECKSUM,
				"hello" };
		for (String code : codes) {
			// The code is the assertion message, so a failure names which code got through.
			assertFalse(code, TicketValidator.validateTicketStructure(code));
			assertNull(code, TicketValidator.getTicketId(code));
		}
	}
}
