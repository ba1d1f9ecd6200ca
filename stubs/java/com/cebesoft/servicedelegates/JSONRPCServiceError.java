// Stand-in for the JSON-RPC client library the app was built with (not served by any registry):
// a small working replacement, holding only what the app calls.
package com.cebesoft.servicedelegates;

/**
 * A failed call: the server's error message, or why the server could not be reached.
 */
public class JSONRPCServiceError {
	private final int _requestId;
	private final String _message;

	public JSONRPCServiceError(int requestId, String message) {
		_requestId = requestId;
		_message = message;
	}

	public int getRequestId() {
		return _requestId;
	}

	public String getMessage() {
		return _message;
	}
}
