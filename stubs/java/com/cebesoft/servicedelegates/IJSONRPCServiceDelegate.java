// Stand-in for the JSON-RPC client library the app was built with (not served by any registry):
// a small working replacement, holding only what the app calls.
package com.cebesoft.servicedelegates;

/**
 * Receives a JSONRPCService's events, all on the main thread.
 */
public interface IJSONRPCServiceDelegate {
	void serverRequestStarted(int requestId);

	void onServiceSuccess(JSONRPCServiceResult result);

	void onServiceFault(JSONRPCServiceError error);
}
