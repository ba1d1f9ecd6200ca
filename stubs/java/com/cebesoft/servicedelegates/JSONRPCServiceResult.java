// Stand-in for the JSON-RPC client library the app was built with (not served by any registry):
// a small working replacement, holding only what the app calls.
package com.cebesoft.servicedelegates;

import org.json.JSONObject;

/**
 * The result object of a successful call.
 */
public class JSONRPCServiceResult {
	private final int _requestId;
	private final JSONObject _object;

	public JSONRPCServiceResult(int requestId, JSONObject object) {
		_requestId = requestId;
		_object = object;
	}

	public int getRequestId() {
		return _requestId;
	}

	public JSONObject getObject() {
		return _object;
	}
}
