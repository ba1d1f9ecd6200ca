// A stand-in for the valet service's JSON-RPC server, for tests and local runs.
package com.obriren.mobile.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers POST /json-rpc (JSON-RPC 2.0, positional params) and GET /images/car.png on 127.0.0.1.
 * Tickets and flights come from a JSON data file whose dates are relative to the moment it is
 * loaded (see data.json); every answer is computed from that data held in memory, and the change
 * methods update it. reload() restores the file's state. Dates travel as epoch milliseconds.
 */
public class ValetServer {
	private static final long MINUTE = 60_000L, DAY = 24 * 60 * MINUTE;
	private static final String ANY = "-1";
	private static final String[] DATE_KEYS = {"scheduledReleaseDate", "estimatedReturnTime", "flightArrivalDate", "releasedTime"};

	record Flight(String id, String number, String airlineId, String airlineName, String departureId, String departureName, long date) {
		JSONObject json() throws JSONException {
			return new JSONObject().put("internalFlightId", id).put("flightNumber", number)
					.put("airlineName", airlineName).put("departureName", departureName).put("date", date);
		}
	}

	private final int requestedPort;
	private final File dataFile;
	private HttpServer http;
	/** Ticket id to the ticket as sent on the wire, without imageUrl and scanStatus. */
	private final Map<String, JSONObject> tickets = new LinkedHashMap<>();
	private final Set<String> paper = new HashSet<>(), confirmed = new HashSet<>();
	private final List<Flight> flights = new ArrayList<>();

	/** Reads the data file at once; port 0 picks a free port when started. */
	public ValetServer(int port, File dataFile) throws IOException {
		this.requestedPort = port;
		this.dataFile = dataFile;
		reload();
	}

	public synchronized void start() throws IOException {
		if (http != null)
			return;
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
		http.createContext("/json-rpc", this::handleRpc);
		http.createContext("/images/", this::handleImage);
		http.start();
	}

	public synchronized void stop() {
		if (http != null) {
			http.stop(0);
			http = null;
		}
	}

	/** The bound port once started, else the port asked for. */
	public synchronized int getPort() {
		return http != null ? http.getAddress().getPort() : requestedPort;
	}

	public String getUrl() {
		return "http://127.0.0.1:" + getPort() + "/json-rpc";
	}

	public String getImageUrl() {
		return "http://127.0.0.1:" + getPort() + "/images/car.png";
	}

	/** Re-reads the data file, dropping every change and confirmation made since. */
	public synchronized void reload() throws IOException {
		try {
			JSONObject data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
			long now = System.currentTimeMillis();
			ZoneId zone = ZoneId.systemDefault();
			LocalDate today = LocalDate.now(zone);
			JSONObject airlines = data.getJSONObject("airlines"), departures = data.getJSONObject("departures");
			flights.clear();
			JSONArray fs = data.getJSONArray("flights");
			for (int i = 0; i < fs.length(); i++) {
				JSONObject f = fs.getJSONObject(i);
				long date = today.plusDays(f.getInt("day")).atTime(LocalTime.parse(f.getString("time")))
						.atZone(zone).toInstant().toEpochMilli();
				String airline = f.getString("airline"), departure = f.getString("departure");
				flights.add(new Flight(f.getString("id"), f.getString("number"), airline, airlines.getString(airline),
						departure, departures.getString(departure), date));
			}
			flights.sort(Comparator.comparingLong(Flight::date));
			tickets.clear();
			paper.clear();
			confirmed.clear();
			JSONArray ts = data.getJSONArray("tickets");
			for (int i = 0; i < ts.length(); i++) {
				JSONObject t = ts.getJSONObject(i);
				String id = t.getString("id");
				JSONObject w = new JSONObject().put("globalTicketId", id).put("numberPlate", t.getString("plate"))
						.put("carParkName", t.getString("carPark")).put("carParkLatitude", t.getDouble("lat"))
						.put("carParkLongitude", t.getDouble("lon")).put("carReturnStatus", t.getString("status"))
						.put("flightNumber", "");
				for (String key : DATE_KEYS)
					if (t.has(key))
						w.put(key, now + t.getLong(key) * MINUTE);
				if (t.has("carStation"))
					w.put("carStation", t.getString("carStation"));
				if (t.has("flight"))
					setFlight(w, find(f -> f.id().equals(t.optString("flight")), "flight " + t.optString("flight")));
				if (t.optBoolean("paper"))
					paper.add(id);
				if (t.optBoolean("confirmed"))
					confirmed.add(id);
				tickets.put(id, w);
			}
		} catch (JSONException | IllegalArgumentException | java.time.DateTimeException e) {
			throw new IOException("bad data file " + dataFile + ": " + e.getMessage(), e);
		}
	}

	// ---- JSON-RPC methods -------------------------------------------------------------------

	/** The method's result, or null for an unknown method. Bad params throw. */
	private JSONObject call(String method, JSONArray p) throws JSONException {
		switch (method) {
			case "getVehicleById":
				return answer(tickets.get(p.getString(0)));
			case "getVehiclesByTicketIds": {
				JSONArray array = new JSONArray();
				for (int i = 0; i < p.length(); i++) {
					JSONObject t = tickets.get(p.getString(i));
					if (t != null)
						array.put(wire(t));
				}
				return new JSONObject().put("array", array);
			}
			case "confirmBarcode": {
				String[] tokens = p.getString(0).split(":");
				String id = tokens.length > 2 ? tokens[2] : "";
				JSONObject t = tickets.get(id);
				if (t == null)
					return scanStatus("NOT_FOUND");
				if (!confirmed.add(id))
					return scanStatus("ALREADY_SCANNED_BY_OTHER_DEVICE");
				return wire(t).put("scanStatus", paper.contains(id) ? "PAPER_TICKET" : "OK");
			}
			case "changeTicketReturnTime": {
				JSONObject t = tickets.get(p.getString(0));
				long time = p.getLong(1);
				if (t != null) {
					t.put("carReturnStatus", "SCHEDULED").put("scheduledReleaseDate", time).put("flightNumber", "");
					t.remove("flightArrivalDate");
				}
				return answer(t);
			}
			case "changeTicketReturnFlightByFlightId": {
				String ticketId = p.getString(0), flightId = p.getString(1);
				return changeFlight(ticketId, () -> find(f -> f.id().equals(flightId), "flight " + flightId));
			}
			case "changeTicketReturnFlightByFlightNumber": {
				String ticketId = p.getString(0), number = p.getString(2);
				Predicate<Flight> match = onDay(p.getLong(1), number);
				return changeFlight(ticketId, () -> find(match, "flight " + number + " on that day"));
			}
			case "orderCarNow": {
				JSONObject t = tickets.get(p.getString(0));
				if (t != null)
					t.put("carReturnStatus", "REQUESTED");
				return answer(t);
			}
			case "getFlightListDateAsDate":
				return flightList(p.getLong(0), p.getLong(1), p.getString(2), p.getString(3),
						Integer.parseInt(p.getString(4).trim()), p.getString(5));
			case "getFlightByFlightNumber": {
				Predicate<Flight> match = onDay(p.getLong(0), p.getString(1));
				if (!tickets.containsKey(p.getString(2)))
					return type("INVALID_TICKET_ID");
				List<Flight> found = flights.stream().filter(match).limit(1).toList();
				return found.isEmpty() ? type("NO_FLIGHT_FOUND") : flightsAnswer(found);
			}
			default:
				return null;
		}
	}

	private interface FlightLookup {
		Flight get() throws JSONException;
	}

	private JSONObject changeFlight(String ticketId, FlightLookup lookup) throws JSONException {
		JSONObject t = tickets.get(ticketId);
		if (t == null)
			return scanStatus("NOT_FOUND");
		setFlight(t, lookup.get());
		return wire(t);
	}

	/** FLIGHT status; the car is due back when the flight lands. */
	private static void setFlight(JSONObject t, Flight f) throws JSONException {
		t.put("carReturnStatus", "FLIGHT").put("flightNumber", f.number()).put("flightArrivalDate", f.date());
	}

	/**
	 * Flights with from <= date < to (both cut to the whole minute, as the app's hour slots carry
	 * stray milliseconds), narrowed by airline and departure unless "-1".
	 */
	private JSONObject flightList(long from, long to, String airline, String departure, int max, String ticketId) throws JSONException {
		if (!tickets.containsKey(ticketId))
			return type("INVALID_TICKET_ID");
		long start = floorMinute(from), end = floorMinute(to);
		List<Flight> matches = flights.stream()
				.filter(f -> f.date() >= start && f.date() < end)
				.filter(f -> ANY.equals(airline) || f.airlineId().equals(airline))
				.filter(f -> ANY.equals(departure) || f.departureId().equals(departure)).toList();
		if (matches.size() > max && ANY.equals(airline))
			return type("AIRLINES").put("airlines", idNames(matches, Flight::airlineId, Flight::airlineName));
		if (matches.size() > max && ANY.equals(departure))
			return type("DEPARTURES").put("departures", idNames(matches, Flight::departureId, Flight::departureName));
		return flightsAnswer(matches);
	}

	/** A flight with that number (case and spaces ignored) in the 24 hours from dayMs. */
	private static Predicate<Flight> onDay(long dayMs, String number) {
		long start = floorMinute(dayMs);
		String key = normalize(number);
		return f -> f.date() >= start && f.date() < start + DAY && normalize(f.number()).equals(key);
	}

	private Flight find(Predicate<Flight> match, String what) {
		return flights.stream().filter(match).findFirst()
				.orElseThrow(() -> new IllegalArgumentException("no " + what));
	}

	private static JSONArray idNames(List<Flight> flights, Function<Flight, String> id, Function<Flight, String> name) {
		return new JSONArray(flights.stream().map(f -> id.apply(f) + ";" + name.apply(f)).distinct()
				.sorted(Comparator.comparing((String s) -> s.substring(s.indexOf(';') + 1))).toList());
	}

	private static JSONObject flightsAnswer(List<Flight> flights) throws JSONException {
		JSONArray array = new JSONArray();
		for (Flight f : flights)
			array.put(f.json());
		return type("FLIGHTS").put("flights", array);
	}

	private static JSONObject type(String type) throws JSONException {
		return new JSONObject().put("type", type);
	}

	private JSONObject answer(JSONObject ticket) throws JSONException {
		return ticket == null ? scanStatus("NOT_FOUND") : wire(ticket);
	}

	private static JSONObject scanStatus(String status) throws JSONException {
		return new JSONObject().put("scanStatus", status);
	}

	/** A copy of the stored ticket with the image URL of this server. */
	private JSONObject wire(JSONObject ticket) throws JSONException {
		return new JSONObject(ticket.toString()).put("imageUrl", getImageUrl());
	}

	private static long floorMinute(long ms) {
		return Math.floorDiv(ms, MINUTE) * MINUTE;
	}

	private static String normalize(String flightNumber) {
		return flightNumber.replaceAll("\\s", "").toUpperCase(Locale.ROOT);
	}

	// ---- HTTP -------------------------------------------------------------------------------

	private void handleRpc(HttpExchange ex) throws IOException {
		if (!"POST".equals(ex.getRequestMethod())) {
			send(ex, 405, "text/plain", "POST a JSON-RPC request\n".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		send(ex, 200, "application/json", respond(body).toString().getBytes(StandardCharsets.UTF_8));
	}

	private JSONObject respond(String body) {
		JSONObject response = new JSONObject();
		try {
			response.put("jsonrpc", "2.0").put("id", JSONObject.NULL);
			JSONObject request;
			try {
				request = new JSONObject(body);
			} catch (JSONException e) {
				return response.put("error", error(-32700, "parse error: " + e.getMessage()));
			}
			response.put("id", request.opt("id") == null ? JSONObject.NULL : request.opt("id"));
			String method = request.optString("method");
			JSONArray params = request.optJSONArray("params");
			try {
				JSONObject result;
				synchronized (this) {
					result = call(method, params != null ? params : new JSONArray());
				}
				return result == null ? response.put("error", error(-32601, "method not found: " + method))
						: response.put("result", result);
			} catch (JSONException | IllegalArgumentException e) {
				return response.put("error", error(-32602, "invalid params for " + method + ": " + e.getMessage()));
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e); // only from put with a bad value: a bug here
		}
	}

	private static JSONObject error(int code, String message) throws JSONException {
		return new JSONObject().put("code", code).put("message", message);
	}

	private void handleImage(HttpExchange ex) throws IOException {
		File image = new File(dataFile.getAbsoluteFile().getParentFile(), "car.png");
		if ("/images/car.png".equals(ex.getRequestURI().getPath()) && image.isFile())
			send(ex, 200, "image/png", Files.readAllBytes(image.toPath()));
		else
			send(ex, 404, "text/plain", "not found\n".getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** Args: [port (8765)] [data file (stubs/server/data.json)]. Runs until killed. */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		File data = new File(args.length > 1 ? args[1] : "stubs/server/data.json");
		ValetServer server = new ValetServer(port, data);
		server.start();
		System.out.println("Valet JSON-RPC stand-in at " + server.getUrl() + " serving " + data);
	}
}
