/*
 * Exercises Set flight on the page of ticket T0000000002. It covers finding a flight by number, a
 * number the server does not know, choosing by hour, then airline, departure and flight from lists
 * with header rows, and the hour picker late in the day. After each click or typed search the test
 * drains, so the server's answers are on the page before it reads the page again. A saved flight
 * must appear in TicketStorage as status FLIGHT with its number, and on the page as the flight
 * label, with the flight table gone.
 */
package com.obriren.mobile.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.obriren.mobile.android.view.components.home.HomeViewActivity;
import com.obriren.mobile.model.vo.ETicketVO;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class ReturnFlightTest extends AppTestCase {
	private static final String TICKET = "T0000000002";
	private HomeViewActivity home;

	@Test
	public void aFlightFoundByNumberIsSavedAndShownOnTheCar() {
		openFlightDate();
		click(page(), R.id.btn_setFlightNumber);
		search("LX 318");

		// tableTexts lists each row's info and detail cells in order, so contains finds a value in
		// whichever row holds it.
		assertTrue(tableTexts().contains("LX 318"));
		assertTrue(tableTexts().contains("Berlin Brandenburg"));
		assertTrue(tableTexts().contains("15:30"));
		click(page(), R.id.btn_saveFlight);

		assertSaved("LX 318");
	}

	@Test
	public void aNumberTheServerDoesNotKnowShowsTheHint() {
		openFlightDate();
		click(page(), R.id.btn_setFlightNumber);
		// The hint stays hidden until a search fails.
		assertEquals(View.GONE, page().findViewById(R.id.flight_numberHint).getVisibility());

		search("XY 999");

		assertEquals(View.VISIBLE, page().findViewById(R.id.flight_numberHint).getVisibility());
		// No table is added for an unknown number.
		assertNull(page().findViewById(R.id.flight_flightTable));
	}

	@Test
	public void aFlightChosenByTimeAirlineAndDepartureIsSaved() {
		openFlightDate();
		click(page(), R.id.btn_setFlightTime);
		NumberPicker hours = (NumberPicker) page().findViewById(R.id.flight_timePicker);
		// With tomorrow picked, all 24 hours 0 to 23 are offered, and each value is labelled with
		// its hour span.
		assertEquals(23, hours.getMaxValue());
		hours.setValue(10);
		assertEquals("10:00 - 11:00", hours.getDisplayedValues()[hours.getValue()]);
		click(page(), R.id.btn_setFlightTimeContinue);

		ListView airlines = list(R.id.flight_listAirlines);
		// 1 + 4 means the header row plus the four airlines in the server's answer; the departure
		// and flight counts below follow the same pattern.
		assertEquals(1 + 4, airlines.getAdapter().getCount());
		// The header is tapped first, and tapHeader asserts that the same list is still on the
		// page afterwards, so the tap did not advance the choice.
		tapHeader(airlines);
		clickRow(airlines, "SwissInternationalAirLines");

		ListView departures = list(R.id.flight_listDepartures);
		assertEquals(1 + 2, departures.getAdapter().getCount());
		tapHeader(departures);
		clickRow(departures, "LondonHeathrow");

		ListView flights = list(R.id.flight_listFlights);
		assertEquals(1 + 6, flights.getAdapter().getCount());
		tapHeader(flights);
		// The match is against the row's first line only.
		clickRow(flights, "LX 345");

		assertTrue(tableTexts().contains("LX 345"));
		assertTrue(tableTexts().contains("10:30"));
		assertTrue(tableTexts().contains("London Heathrow"));
		click(page(), R.id.btn_saveFlight);

		assertSaved("LX 345");
	}

	@Test
	public void lateTodayTheFlightTimeOffersTheDaysLastHour() {
		TimeZone zone = TimeZone.getDefault();
		android.icu.util.TimeZone icuZone = android.icu.util.TimeZone.getDefault();
		try {
			// a zone in which it is now 23:50, for the app and for Android's widgets
			Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
			// Minutes to add to UTC so the local clock reads 23:50, kept between -720 and 719.
			// Java's % can return a negative value, so 2160 (1440 + 720) is added before the
			// second % and 720 is subtracted after it. Example at 10:20 UTC: 1430 - 620 = 810,
			// (810 + 2160) % 1440 = 90, 90 - 720 = -630, and 10:20 minus 10:30 is 23:50.
			int offset = ((23 * 60 + 50 - utc.get(Calendar.HOUR_OF_DAY) * 60 - utc.get(Calendar.MINUTE)) % 1440 + 2160) % 1440 - 720;
			TimeZone.setDefault(new SimpleTimeZone(offset * 60 * 1000, "Late"));
			android.icu.util.TimeZone.setDefault(new android.icu.util.SimpleTimeZone(offset * 60 * 1000, "Late"));
			storeTickets(TICKET);
			home = startApp();
			click(page(), R.id.btn_setFlight);
			// Today is picked, so only the hour starting at 23:00 is still ahead.
			pickDay(page(), R.id.flight_datePicker, Calendar.getInstance());
			click(page(), R.id.btn_setFlightTime);

			NumberPicker hours = (NumberPicker) page().findViewById(R.id.flight_timePicker);
			// A maximum of 0 leaves a single value, labelled 23:00 - 00:00.
			assertEquals(0, hours.getMaxValue());
			assertEquals("23:00 - 00:00", hours.getDisplayedValues()[0]);
		} finally {
			// Restored in finally, because a changed default zone would carry into later tests in
			// the same JVM.
			TimeZone.setDefault(zone);
			android.icu.util.TimeZone.setDefault(icuZone);
		}
	}

	/** Starts the app with the scheduled ticket and opens Set flight with tomorrow picked. */
	private void openFlightDate() {
		storeTickets(TICKET);
		home = startApp();
		click(page(), R.id.btn_setFlight);
		// Tomorrow, so every hour of the day is still ahead and the picker offers all 24.
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		pickDay(page(), R.id.flight_datePicker, tomorrow);
	}

	private View page() {
		return carPage(home);
	}

	private void search(String number) {
		EditText edit = (EditText) page().findViewById(R.id.flight_numberEdit);
		edit.setText(number);
		// The search runs on the keyboard's search action, with no button involved.
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		drain();
	}

	private ListView list(int id) {
		ListView list = (ListView) page().findViewById(id);
		assertNotNull(list);
		return list;
	}

	/** Taps the list's header row, as a finger does. */
	private void tapHeader(ListView list) {
		View header = list.getChildAt(0);
		float x = header.getWidth() / 2f, y = header.getHeight() / 2f;
		// DOWN at time 0 and UP at 10 ms, both at the header's centre, make a short tap that the
		// list takes as a click on position 0.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
		// The clock is advanced a second so the list's delayed press and click runnables fire
		// before draining.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		drain();
		// The same ListView must still be on the page, so the header tap did not move on to
		// another step.
		assertEquals(list, page().findViewById(list.getId()));
	}

	/** Clicks the first row (after the header) whose first line contains text. */
	private void clickRow(ListView list, String text) {
		ListAdapter adapter = list.getAdapter();
		// Starts at 1 to skip the header at position 0.
		for (int position = 1; position < adapter.getCount(); position++) {
			// A fresh row view is built from the adapter instead of read from the list, so rows
			// that are not laid out can be matched too.
			View row = adapter.getView(position, null, list);
			if (((TextView) row.findViewById(android.R.id.text1)).getText().toString().contains(text)) {
				list.performItemClick(row, position, adapter.getItemId(position));
				drain();
				return;
			}
		}
		throw new AssertionError("no row with " + text);
	}

	/** The texts of the flight table's cells, row by row. */
	private List<String> tableTexts() {
		TableLayout table = (TableLayout) page().findViewById(R.id.flight_flightTable);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < table.getChildCount(); i++) {
			TableRow row = (TableRow) table.getChildAt(i);
			texts.add(((TextView) row.findViewById(R.id.info)).getText().toString());
			texts.add(((TextView) row.findViewById(R.id.detail)).getText().toString());
		}
		return texts;
	}

	private void assertSaved(String number) {
		ETicketVO ticket = TicketStorage.getInstance().getTicketDataById(TICKET);
		assertEquals("FLIGHT", ticket.getCarReturnStatus());
		assertEquals(number, ticket.getFlightNumber());
		String label = ((TextView) page().findViewById(R.id.returnLabel)).getText().toString();
		// startsWith because the label may carry more text after the flight part; the label is
		// passed as the message so a failure shows the actual text.
		assertTrue(label, label.startsWith(home.getString(R.string.lbl_return_flight, number)));
		// After saving, the set-time button is back and the flight table is removed.
		assertNotNull(page().findViewById(R.id.btn_setTime));
		assertNull(page().findViewById(R.id.flight_flightTable));
	}
}
