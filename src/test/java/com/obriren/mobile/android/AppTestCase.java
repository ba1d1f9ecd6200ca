/*
 * Base for Robolectric tests that run the whole app against a ValetServer on port 8765, started
 * once per class from a JSON data file. Before each test it reloads the server, routes AsyncTask
 * work into a local queue, marks Play services as available, and clears singletons that would
 * otherwise carry state over. Tests then write tickets and codes to the app's storage files, start
 * StartUpActivity and the home screen, and call drain() after each action so that queued requests
 * and their main-thread results finish before any assertion.
 */
package com.obriren.mobile.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.DatePicker;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.obriren.mobile.android.view.components.home.CarSelectionPager;
import com.obriren.mobile.android.view.components.home.HomeViewActivity;
import com.obriren.mobile.android.view.components.main.StartUpActivity;
import com.obriren.mobile.model.vo.ETicketVO;
import com.obriren.mobile.server.ValetServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Starts the app the way Android does, against the stand-in server on the app's serviceUrl. The
 * requests' background work is queued and run by drain(), so each test decides when answers come.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	private static ValetServer server;
	/**
	 * Filled by the overridden executor instead of background threads; only drain() takes tasks
	 * out of it.
	 */
	private final ArrayDeque<Runnable> backgroundWork = new ArrayDeque<Runnable>();
	protected ActivityController<HomeViewActivity> homeController;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new ValetServer(8765, new File("stubs/server/data.json"));
		server.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void resetApp() throws Exception {
		server.reload();
		// From here on, every AsyncTask is added to backgroundWork instead of running, so each
		// request waits for drain().
		ShadowPausedAsyncTask.overrideExecutor(backgroundWork::add);
		GooglePlayServicesUtil.setAvailability(ConnectionResult.SUCCESS);
		// singletons outlive a test's application in Robolectric's sandbox
		clearStatic(TicketStorage.class, "instance");
		clearStatic(LocalBroadcastManager.class, "mInstance");
		// Reset so that isVisible starts false in every test.
		setStatic(ServaApplication.class, "resumedActivities", 0);
	}

	/**
	 * Lets a test run the app with the server unreachable. restartServer must follow in a finally
	 * block so the later tests of the class find the server running.
	 */
	protected static void stopServerNow() {
		server.stop();
	}

	protected static void restartServer() throws Exception {
		server.start();
	}

	private static void clearStatic(Class<?> type, String name) throws Exception {
		setStatic(type, name, null);
	}

	private static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** Runs the queued background work and the main thread until both are idle. */
	protected void drain() {
		// The main looper is idled first so that work posted before drain, such as a click
		// handler, can queue its tasks.
		shadowOf(Looper.getMainLooper()).idle();
		for (Runnable work; (work = backgroundWork.poll()) != null; ) {
			work.run();
			// The main looper is idled after each task, so a result posted back can queue further
			// tasks, which this loop picks up until the queue is empty.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	protected void storeTickets(String... ids) {
		List<ETicketVO> tickets = new ArrayList<ETicketVO>();
		for (String id : ids) {
			ETicketVO ticket = new ETicketVO();
			ticket.setGlobalTicketId(id);
			tickets.add(ticket);
		}
		// Must be written before startApp, which loads this file. Only the ids are set; startUp
		// then asks the server for the rest of each ticket's state.
		ServaApplication.saveToPath(ServaApplication.ticketStoragePath(), tickets);
	}

	protected void storeCodes(String... codes) {
		List<String> list = new ArrayList<String>();
		for (String code : codes) {
			list.add(code);
		}
		ServaApplication.saveToPath(ServaApplication.codeStoragePath(), list);
	}

	/** Launches StartUpActivity, then the home screen it opens, and waits for the refresh. */
	protected HomeViewActivity startApp() {
		Robolectric.buildActivity(StartUpActivity.class).setup();
		// The home activity is not launched automatically under Robolectric, so the intent
		// StartUpActivity started is taken from the shadow application and used to build it.
		homeController = Robolectric.buildActivity(HomeViewActivity.class, nextStarted(HomeViewActivity.class));
		homeController.setup();
		drain();
		return homeController.get();
	}

	/** The intent of the activity started last, which must be of the given class. */
	protected Intent nextStarted(Class<? extends Activity> type) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// If no activity was started, intent is null and this line fails with a
		// NullPointerException.
		org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	protected <T extends Activity> T open(Class<T> type) {
		T activity = Robolectric.buildActivity(type, nextStarted(type)).setup().get();
		drain();
		return activity;
	}

	/** The view of the car page the pager shows. */
	protected static View carPage(HomeViewActivity home) {
		return ((CarSelectionPager) home.findViewById(R.id.carPager)).getCurrentCarSelectionView().getView();
	}

	/** Sets the date picker with the given id to the given day. */
	protected static void pickDay(View page, int datePickerId, Calendar day) {
		((DatePicker) page.findViewById(datePickerId)).updateDate(day.get(Calendar.YEAR),
				day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
	}

	protected void click(View view, int id) {
		// Callers go through drain next, so the request started by the click has its answer before
		// the test continues.
		view.findViewById(id).performClick();
		drain();
	}
}
