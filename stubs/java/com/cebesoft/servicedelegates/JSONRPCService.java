// Stand-in for the JSON-RPC client library the app was built with (not served by any registry):
// a small working replacement, holding only what the app calls.
package com.cebesoft.servicedelegates;

import android.os.AsyncTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

/**
 * Calls JSON-RPC 2.0 methods by HTTP POST off the main thread and answers the delegate on the
 * main thread. The request id is the JSON-RPC id.
 */
public class JSONRPCService {
	private final String _serviceUrl;
	private IJSONRPCServiceDelegate _delegate;

	public JSONRPCService(String serviceUrl) {
		_serviceUrl = serviceUrl;
	}

	public void setDelegate(IJSONRPCServiceDelegate delegate) {
		_delegate = delegate;
	}

	public void execute(int requestId, String method, Object... params) {
		execute(requestId, false, method, params);
	}

	/**
	 * With paramsArray set, the one JSONArray passed is itself the call's params.
	 */
	public void execute(int requestId, boolean paramsArray, String method, Object... params) {
		final JSONObject request = new JSONObject();
		try {
			request.put("jsonrpc", "2.0");
			request.put("id", requestId);
			request.put("method", method);
			request.put("params", paramsArray ? params[0] : new JSONArray(Arrays.asList(params)));
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		_delegate.serverRequestStarted(requestId);
		new CallTask(requestId).execute(request.toString());
	}

	public static JSONArray getJSONArray(String[] values) {
		return new JSONArray(Arrays.asList(values));
	}

	private class CallTask extends AsyncTask<String, Void, Object> {
		private final int _requestId;

		CallTask(int requestId) {
			_requestId = requestId;
		}

		@Override
		protected Object doInBackground(String... request) {
			try {
				final JSONObject answer = new JSONObject(post(request[0]));
				final JSONObject error = answer.optJSONObject("error");
				if (error != null) {
					return new JSONRPCServiceError(_requestId, error.optString("message"));
				}
				return new JSONRPCServiceResult(_requestId, answer.getJSONObject("result"));
			} catch (IOException | JSONException e) {
				return new JSONRPCServiceError(_requestId, e.toString());
			}
		}

		@Override
		protected void onPostExecute(Object answer) {
			if (answer instanceof JSONRPCServiceResult) {
				_delegate.onServiceSuccess((JSONRPCServiceResult) answer);
			} else {
				_delegate.onServiceFault((JSONRPCServiceError) answer);
			}
		}

		private String post(String body) throws IOException {
			final HttpURLConnection connection = (HttpURLConnection) new URL(_serviceUrl).openConnection();
			try {
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/json");
				try (OutputStream out = connection.getOutputStream()) {
					out.write(body.getBytes("UTF-8"));
				}
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					throw new IOException("HTTP " + connection.getResponseCode());
				}
				final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				try (InputStream in = connection.getInputStream()) {
					final byte[] buffer = new byte[4096];
					for (int n; (n = in.read(buffer)) > 0; ) {
						bytes.write(buffer, 0, n);
					}
				}
				return bytes.toString("UTF-8");
			} finally {
				connection.disconnect();
			}
		}
	}
}
