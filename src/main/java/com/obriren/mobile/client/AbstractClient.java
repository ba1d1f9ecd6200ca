/*
 * Base for JSON-RPC clients that send calls through a JSONRPCService and turn its callbacks into
 * calls on a typed delegate. Each call carries an integer request id, which comes back with the
 * callbacks so a subclass can tell responses apart. The client registers itself with the service
 * when it is built. Start and fault callbacks are forwarded here, while subclasses handle
 * successful results. Static helpers turn JSON arrays into strings or object lists.
 */
package com.obriren.mobile.client;

import com.cebesoft.servicedelegates.IJSONRPCServiceDelegate;
import com.cebesoft.servicedelegates.JSONRPCService;
import com.cebesoft.servicedelegates.JSONRPCServiceError;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractClient<T extends AbstractClient.Delegate> extends Observable implements IJSONRPCServiceDelegate {
	/**
	 * Receiver of every forwarded event; while it is null, events are dropped without error.
	 */
	protected T _delegate;
	protected JSONRPCService _service;

	public AbstractClient(String serviceUrl) {
		this(new JSONRPCService(serviceUrl));
	}

	public AbstractClient(JSONRPCService service) {
		_service = service;
		// Registering here is what routes the service's start, fault and success callbacks back to
		// this client.
		_service.setDelegate(this);
	}

	public void setDelegate(T delegate) {
		_delegate = delegate;
	}

	public T getDelegate() {
		return _delegate;
	}

	protected void execute(int requestId, String method, Object... params) {
		_service.execute(requestId, method, params);
	}

	protected void executeArray(int requestId, String method, Object... params) {
		_service.execute(requestId, true, method, params);
	}

	@Override
	public void serverRequestStarted(int requestId) {
		if (_delegate != null) {
			_delegate.requestStarted(requestId);
		}
	}

	@Override
	public void onServiceFault(JSONRPCServiceError error) {
		// The request id and message are taken from the error, and a null error is ignored.
		if (_delegate != null && error != null) {
			_delegate.errorReceived(error.getRequestId(), error.getMessage());
		}
	}

	/** Parsers **/
	/**
	 * parses all the strings and returns them in a String array
	 * If data is null, or data is empty, return String[] with length == 0
	 * */
	protected static String[] parseStrings(JSONArray data) throws JSONException {
		String[] strings;
		if (data == null || data.length() < 0) {
			strings = new String[0];
		} else {
			strings = new String[data.length()];

			for (int i = 0; i < data.length(); i++) {
				// Any JSONException from getString propagates, so one bad element fails the whole
				// parse.
				strings[i] = data.getString(i);
			}
		}

		return strings;
	}

	/** Parse JSONArray into List<JSONObject> **/
	public static List<JSONObject> parseArray(JSONArray array) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>(array.length());

		for (int i = 0; i < array.length(); i++) {
			// getJSONObject throws JSONException for an element that is not an object, so the
			// whole list fails; the array itself must not be null.
			JSONObject o = array.getJSONObject(i);
			list.add(o);
		}

		return list;
	}

	/** Delegate **/
	public interface Delegate {
		/**
		 * Callbacks shared by all clients, each keyed by the request id that was passed to
		 * execute.
		 */
		void requestStarted(int requestId);
		void errorReceived(int requestId, String message);
		void exceptionDuringParsing(int requestId, Exception ex);
	}

}
