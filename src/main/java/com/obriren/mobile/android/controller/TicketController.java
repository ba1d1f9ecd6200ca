/*
 * Passes ticket actions to a TicketClient through static methods and handles its replies.
 * initialize builds the singleton, which stores the client and registers itself as delegate; this
 * must happen before any other static call. Replies arrive through the delegate callbacks, which
 * update TicketStorage, broadcast the result and end the request.
 */
package com.obriren.mobile.android.controller;

import com.obriren.mobile.android.R;
import com.obriren.mobile.android.ServaApplication;
import com.obriren.mobile.android.TicketStorage;
import com.obriren.mobile.client.TicketClient;
import com.obriren.mobile.model.vo.ETicketVO;
import com.obriren.mobile.model.vo.ScanStatus;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class TicketController extends AbstractClientController implements
		TicketClient.Delegate {
	/**
	 * Null until initialize runs.
	 */
	private static TicketController instance;
	private static TicketClient client;

	private TicketController() {
	}

	private TicketController(TicketClient ticketClient) {
		client = ticketClient;
		client.setDelegate(this);
	}

	public static void initialize(TicketClient ticketClient) {
		instance = new TicketController(ticketClient);
	}

	public static TicketController getInstance() {
		return instance;
	}

	public static void updateTickets(List<ETicketVO> list) {
		// A null or empty list sends no request.
		if (list != null && list.size() >= 1) {
			final String[] ids = new String[list.size()];
			for (int i = 0; i < list.size(); i++) {
				ids[i] = list.get(i).getGlobalTicketId();
			}
			// One request covers all the ids; the reply arrives in ticketsReceived.
			client.findVehiclesByTicketIds(ids);
		}
	}

	public static void confirmBarCode(String barcode) {
		// The code is stored locally before the server confirms it. It is pruned on the next save
		// unless a ticket with a matching id is stored by then.
		TicketStorage.getInstance().addCode(barcode);
		client.confirmBarcode(barcode);
	}

	public static void changeTicketReturnTime(String ticketId, Date newTime) {
		client.changeTicketReturnTime(ticketId, newTime);
	}

	public static void changeTicketReturnFlight(String ticketId, String flightNumber) {
		client.changeTicketReturnFlight(ticketId, flightNumber);
	}

	public static void orderCarNow(String ticketId) {
		client.orderCarNow(ticketId);
	}

	@Override
	protected int getMessageId(int request) {
		switch (request) {
		case TicketClient.REQUEST_VEHICLE_BY_ID:
			return R.string.request_ticketById;

		case TicketClient.REQUEST_VEHICLES_BY_IDS:
			return R.string.request_updateTickets;

		case TicketClient.REQUEST_CONFIRM_BARCODE:
			return R.string.request_confirmBarcode;

		case TicketClient.REQUEST_CHANGE_RETURN_TIME:
			return R.string.request_changeReturnTime;
			
		case TicketClient.REQUEST_CHANGE_RETURN_FLIGHT:
			return R.string.request_changeReturnFlight;

		case TicketClient.REQUEST_ORDER_NOW:
			return R.string.request_orderNow;

		default:
			return R.string.request_default;
		}
	}

	@Override
	public void ticketsReceived(int requestId, List<ETicketVO> ticketList) {
		// updateTickets reconciles the stored list with the server's and returns the live stored
		// list, which is then broadcast. TicketStorage observers are notified before this
		// broadcast.
		ServaApplication.send("com.obriren.mobile.android.TICKETS_RECEIVED",
				"kList",
				(Serializable) TicketStorage.getInstance().updateTickets(
						ticketList));
		requestEnded();
	}

	@Override
	public void ticketReceived(int requestId, ETicketVO ticket) {
		// The reply is merged into the stored ticket with the same id. An unknown id broadcasts
		// nothing.
		if (isUpdateRequest(requestId)) {
			final ETicketVO ticketVO = TicketStorage.getInstance()
					.updateTicketData(ticket);
			if (ticketVO != null) {
				ServaApplication.send(
						"com.obriren.mobile.android.TICKET_UPDATE_RECEIVED",
						"kTicket", ticketVO);
			}
		} else if (requestId == TicketClient.REQUEST_CONFIRM_BARCODE) {
			// An invalid scan status is broadcast as a status, and nothing is stored.
			if (ScanStatus.isStatusInvalidTicket(ticket.getScanStatus())) {
				ServaApplication.send(
						"com.obriren.mobile.android.INVALID_TICKET_RECEIVED",
						"kCodeStatus", ticket.getScanStatus());
			} else {
				// Added without checking whether the id is already stored.
				TicketStorage.getInstance().addTicketData(ticket);
				ServaApplication.send(
						"com.obriren.mobile.android.NEW_TICKET_RECEIVED",
						"kTicket", ticket);
			}
		}
		// Other request codes, such as REQUEST_VEHICLE_BY_ID, reach only this line.
		requestEnded();
	}

	// change of return time, change of return flight and order-now requests
	private static boolean isUpdateRequest(int requestId) {
		switch (requestId) {
		case TicketClient.REQUEST_CHANGE_RETURN_TIME:
		case TicketClient.REQUEST_CHANGE_RETURN_FLIGHT:
		case TicketClient.REQUEST_ORDER_NOW:
			return true;

		default:
			return false;
		}
	}

	@Override
	public void invalidTicketReceived(int requestId, Exception exception) {
		// Invalid replies end the request without an error broadcast.
		requestEnded();
	}

	@Override
	public void invalidTicketListReceived(int requestId) {
		requestEnded();
	}
}
