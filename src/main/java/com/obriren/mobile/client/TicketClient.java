/*
 * Client for ticket and vehicle operations. Each public method sends one JSON-RPC call tagged with
 * a request id, and onServiceSuccess routes the reply by that id. Five ids expect a single ticket
 * object, which parseTicket reads and ticketReceived receives. The multi-ticket id expects an
 * object whose array field holds the tickets. Parse failures go to dedicated invalid callbacks,
 * not to exceptionDuringParsing, and timestamps are sent and read as epoch milliseconds.
 */
package com.obriren.mobile.client;

import com.cebesoft.servicedelegates.JSONRPCService;
import com.cebesoft.servicedelegates.JSONRPCServiceResult;
import com.obriren.mobile.model.vo.ETicketVO;
import com.obriren.mobile.model.vo.ScanStatus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketClient extends AbstractClient<TicketClient.Delegate> {
	/**
	 * Every id except REQUEST_VEHICLES_BY_IDS is listed in isSingleTicketRequest, which decides
	 * how the reply is parsed.
	 */
	public static final int REQUEST_VEHICLE_BY_ID = 1001;
	public static final int REQUEST_VEHICLES_BY_IDS = 1002;
	public static final int REQUEST_CONFIRM_BARCODE = 1011;
	public static final int REQUEST_CHANGE_RETURN_TIME = 1021;
	public static final int REQUEST_CHANGE_RETURN_FLIGHT = 1022;
	public static final int REQUEST_ORDER_NOW = 1030;

	/** Constructor **/
	public TicketClient(String serviceUrl) {
		super(serviceUrl);
	}

	public TicketClient(JSONRPCService service) {
		super(service);
	}

	/** Server methods **/
	public void findVehicleByTicketId(String ticketId) {
		execute(REQUEST_VEHICLE_BY_ID, "getVehicleById", ticketId);
	}

	public void findVehiclesByTicketIds(String[] ticketIds) {
		// Null or empty input returns before any request is made, so no delegate callback follows.
		if (ticketIds == null || ticketIds.length < 1)
			return;

		// The ids go as one JSON array parameter through executeArray rather than as separate
		// arguments.
		JSONArray array = JSONRPCService.getJSONArray(ticketIds);
		executeArray(REQUEST_VEHICLES_BY_IDS, "getVehiclesByTicketIds", array);
	}

	public void confirmBarcode(String barcode) {
		execute(REQUEST_CONFIRM_BARCODE, "confirmBarcode", barcode);
	}

	public void changeTicketReturnTime(String ticketId, Date newReturnTime) {
		// newReturnTime must be non-null, since getTime is called on it.
		execute(REQUEST_CHANGE_RETURN_TIME, "changeTicketReturnTime", ticketId, newReturnTime.getTime());
	}

	public void changeTicketReturnFlight(String ticketId, Date flightDate, String flightNumber) {
		// Both overloads share REQUEST_CHANGE_RETURN_FLIGHT, so the reply cannot tell which server
		// method ran; each is handled as a single ticket.
		execute(REQUEST_CHANGE_RETURN_FLIGHT, "changeTicketReturnFlightByFlightNumber", ticketId, flightDate.getTime(), flightNumber);
	}

	public void changeTicketReturnFlight(String ticketId, String flightId) {
		execute(REQUEST_CHANGE_RETURN_FLIGHT, "changeTicketReturnFlightByFlightId", ticketId, flightId);
	}

	public void orderCarNow(String ticketId) {
		execute(REQUEST_ORDER_NOW, "orderCarNow", ticketId);
	}

	@Override
	public void onServiceSuccess(JSONRPCServiceResult result) {
		if (_delegate != null) {
			int requestId = result.getRequestId();

			if (isSingleTicketRequest(requestId)) {
				ETicketVO ticket;
				try {
					// The delegate call sits inside the try, so ticketReceived fires only after
					// parsing succeeded.
					ticket = parseTicket(result.getObject());

					_delegate.ticketReceived(requestId, ticket);
				} catch (JSONException e) {
					_delegate.invalidTicketReceived(requestId, e);
				}
			} else if (requestId == REQUEST_VEHICLES_BY_IDS) {
				/** Multiple **/
				List<ETicketVO> tickets;
				try {
					// The tickets sit under the array key of the result object. A missing key or
					// any bad ticket rejects the whole list.
					tickets = parseTickets(result.getObject().getJSONArray("array"));

					_delegate.ticketsReceived(requestId, tickets);
				} catch (JSONException e) {
					// Unlike the single-ticket case, the exception is not passed on.
					_delegate.invalidTicketListReceived(requestId);
				}

			}
		}
	}

	private boolean isSingleTicketRequest(int requestId) {
		switch (requestId) {
			case REQUEST_CHANGE_RETURN_FLIGHT:
			case REQUEST_CHANGE_RETURN_TIME:
			case REQUEST_CONFIRM_BARCODE:
			case REQUEST_VEHICLE_BY_ID:
			case REQUEST_ORDER_NOW:
				return true;
		}

		return false;
	}

	/** Static parsing methods **/
	public static List<ETicketVO> parseTickets(JSONArray data) throws JSONException {
		// Parsing takes two passes, first to JSONObjects through parseArray and then to tickets.
		// An element that is not an object already fails in the first pass.
		List<JSONObject> list = parseArray(data);
		return parseTickets(list);
	}

	public static List<ETicketVO> parseTickets(List<JSONObject> data) throws JSONException {
		List<ETicketVO> list = new ArrayList<ETicketVO>(data.size());

		for (JSONObject o : data) {
			list.add(parseTicket(o));
		}

		return list;
	}

	/** Parse JSONObject into ETicketVO **/
	public static ETicketVO parseTicket(JSONObject data) throws JSONException {
		ETicketVO ticketVO = new ETicketVO();

		// scanStatus is optional and stays null when the key is absent.
		ticketVO.setScanStatus(data.optString("scanStatus", null));

		/** Only parse if not invalid ticket **/
		if (!ScanStatus.isStatusInvalidTicket(ticketVO.getScanStatus())) {
			ticketVO.setCarParkLatitude(data.getDouble("carParkLatitude"));
			ticketVO.setCarParkLongitude(data.getDouble("carParkLongitude"));
			ticketVO.setCarParkName(data.getString("carParkName"));
			ticketVO.setCarReturnStatus(data.getString("carReturnStatus"));
			// A blank carStation such as "  " is stored as null.
			ticketVO.setCarStation(stringOrNull(data.optString("carStation", null)));
			// With no estimatedReturnTime key, optLong gives -1, which dateOrNull turns into null;
			// a value of 0 would give a Date at the epoch.
			ticketVO.setEstimatedReturnTime(dateOrNull(data.optLong("estimatedReturnTime", -1)));
			ticketVO.setFlightArrivalDate(dateOrNull(data.optLong("flightArrivalDate", -1)));
			ticketVO.setFlightNumber(data.getString("flightNumber"));
			ticketVO.setGlobalTicketId(data.getString("globalTicketId"));
			ticketVO.setImageUrl(data.getString("imageUrl"));
			ticketVO.setNumberPlate(data.getString("numberPlate"));
			ticketVO.setReleasedTime(dateOrNull(data.optLong("releasedTime", -1)));
			ticketVO.setScheduledReleaseDate(dateOrNull(data.optLong("scheduledReleaseDate", -1)));
		}

		return ticketVO;
	}

	/** Convert timestamp(long) into Date, or null if timestamp< 0 **/
	private static Date dateOrNull(Long timestamp) {
		// Only negative values map to null, so the -1 defaults above stand for absent values; the
		// null check covers the boxed parameter.
		if (timestamp != null && timestamp >= 0)
			return new Date(timestamp);
		else
			return null;
	}

	/** return null if string is null or empty (trimmed) **/
	private static String stringOrNull(String string) {
		// Whitespace-only strings count as empty, but a non-empty string is returned untrimmed.
		if (string == null || string.trim().isEmpty())
			return null;
		else
			return string;
	}

	/** Delegate **/
	public interface Delegate extends AbstractClient.Delegate {
		/**
		 * The single-ticket callbacks serve the five ids in isSingleTicketRequest; the list
		 * callbacks serve REQUEST_VEHICLES_BY_IDS.
		 */
		void ticketReceived(int requestId, ETicketVO ticketVO);
		void invalidTicketReceived(int requestId, Exception ex);

		void ticketsReceived(int requestId, List<ETicketVO> tickets);
		void invalidTicketListReceived(int requestId);
	}
}
