/*
 * Base class for client delegates that turns request lifecycle callbacks into app broadcasts
 * through ServaApplication.send. Subclasses map request codes to string resource ids, and
 * REQUEST_STARTED carries that message. Errors send REQUEST_WITH_ERROR with kTitle and kMessage,
 * followed by REQUEST_ENDED.
 */
package com.obriren.mobile.android.controller;

import com.obriren.mobile.android.R;
import com.obriren.mobile.android.ServaApplication;
import com.obriren.mobile.client.AbstractClient;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public abstract class AbstractClientController implements AbstractClient.Delegate {

	abstract protected int getMessageId(int request);

	public String getMessage(int request) {
		return getString(getMessageId(request));
	}

	static protected void requestEnded() {
		ServaApplication.send("com.obriren.mobile.android.REQUEST_ENDED");
	}

	/**
	 * Uses the generic invalid-service-call title.
	 */
	protected void requestWithError(String message) {
		requestWithError(getString(R.string.alert_title_invalidServiceCall),
				message);
	}

	/**
	 * The error broadcast is sent before REQUEST_ENDED, so receivers get the error before the
	 * request closes.
	 */
	protected void requestWithError(String title, String message) {
		final Map<String, Serializable> extras = new HashMap<String, Serializable>(
				2);
		extras.put("kTitle", title);
		extras.put("kMessage", message);
		ServaApplication.send("com.obriren.mobile.android.REQUEST_WITH_ERROR", extras);
		requestEnded();
	}

	protected String getString(int resourceId) {
		return ServaApplication.getInstance().getString(resourceId);
	}

	@Override
	public void requestStarted(int request) {
		ServaApplication.send("com.obriren.mobile.android.REQUEST_STARTED",
				"kMessage", getMessage(request));
	}

	@Override
	public void errorReceived(int request, String message) {
		// The server's message is not used; the user always sees the generic connection error.
		requestWithError(getString(R.string.alert_title_serviceError),
				getString(R.string.error_connection));
	}

	@Override
	public void exceptionDuringParsing(int request, Exception exception) {
		// Parse failures end the request without any error broadcast.
		requestEnded();
	}
}
