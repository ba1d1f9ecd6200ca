/*
 * Keeps the single Application instance in a static field so that static helpers can reach the
 * app's files and local broadcasts. startUp wires up TicketStorage, NotificationController and the
 * two clients and controllers in a fixed order. The storage helpers write and read Java-serialized
 * objects at fixed paths under the files directory. send and register wrap LocalBroadcastManager,
 * and a counter of resumed activities tells whether the app is on screen. Every static helper
 * depends on onCreate having run first.
 */
package com.obriren.mobile.android;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.obriren.mobile.android.controller.FlightController;
import com.obriren.mobile.android.controller.NotificationController;
import com.obriren.mobile.android.controller.TicketController;
import com.obriren.mobile.client.FlightClient;
import com.obriren.mobile.client.TicketClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Collections;
import java.util.Map;

/**
 * The application: starts the storage, the clients and the controllers, stores serialized objects
 * in the app's files, and carries the app's broadcasts inside the process.
 */
public class ServaApplication extends Application {
	/**
	 * Set in onCreate. ticketStoragePath and codeStoragePath dereference it, so calling them
	 * before the application exists throws a NullPointerException.
	 */
	private static ServaApplication instance;
	/**
	 * Only changed through activityResumed and activityPaused, whose calls must pair up or
	 * isVisible stays wrong.
	 */
	private static int resumedActivities;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static ServaApplication getInstance() {
		return instance;
	}

	/**
	 * Loads the stored tickets, connects both controllers to the server named by serviceUrl and
	 * asks it for the stored tickets' current state.
	 */
	public void startUp() {
		final TicketStorage storage = TicketStorage.getInstance();
		// Added before loadTickets runs, so any change the load reports already reaches the
		// notification controller.
		storage.addObserver(NotificationController.getInstance());
		storage.loadTickets();

		final String serviceUrl = getString(R.string.serviceUrl);
		TicketController.initialize(new TicketClient(serviceUrl));
		FlightController.initialize(new FlightClient(serviceUrl));

		// Runs after both initialize calls, because the refresh goes through the controller that
		// was just set up.
		TicketController.updateTickets(storage.retrieveTicketDataList());
	}

	// Storage

	public static String ticketStoragePath() {
		return new File(instance.getFilesDir(), "tickets.ser").getPath();
	}

	public static String codeStoragePath() {
		return new File(instance.getFilesDir(), "codes.ser").getPath();
	}

	/**
	 * Returns null when the file is missing or cannot be read.
	 */
	public static Object loadFromPath(String path) {
		// A missing file raises FileNotFoundException, which is an IOException, so a first start
		// gets null. An unknown stored class also gives null, and the stream is closed either way.
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(path))) {
			return in.readObject();
		} catch (IOException | ClassNotFoundException e) {
			return null;
		}
	}

	/**
	 * Replaces any earlier file at the path. On an IOException it prints the trace and returns
	 * false, leaving the caller to decide what to do.
	 */
	public static boolean saveToPath(String path, Object object) {
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(path))) {
			out.writeObject(object);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	// Broadcasts

	public static void send(String action) {
		// An empty map means the intent carries the action and no extras.
		send(action, Collections.<String, Serializable>emptyMap());
	}

	public static void send(String action, String key, Serializable value) {
		send(action, Collections.singletonMap(key, value));
	}

	public static void send(String action, Map<String, Serializable> extras) {
		final Intent intent = new Intent(action);
		for (Map.Entry<String, Serializable> extra : extras.entrySet()) {
			intent.putExtra(extra.getKey(), extra.getValue());
		}
		// The broadcast stays inside this process: only receivers added through register get it.
		LocalBroadcastManager.getInstance(instance).sendBroadcast(intent);
	}

	/**
	 * Each call adds a separate registration with a one-action filter, so one receiver can hold
	 * several actions; unregister removes all of them together.
	 */
	public static void register(BroadcastReceiver receiver, String action) {
		LocalBroadcastManager.getInstance(instance).registerReceiver(receiver, new IntentFilter(action));
	}

	public static void unregister(BroadcastReceiver receiver) {
		LocalBroadcastManager.getInstance(instance).unregisterReceiver(receiver);
	}

	// Visibility

	public static void activityResumed() {
		resumedActivities++;
	}

	public static void activityPaused() {
		resumedActivities--;
	}

	/**
	 * True while one of the app's activities is resumed.
	 */
	public static boolean isVisible() {
		return resumedActivities > 0;
	}
}
