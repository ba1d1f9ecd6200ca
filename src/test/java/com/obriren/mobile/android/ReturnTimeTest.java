/*
 * Robolectric tests of setting a car's return time: the set-time flow on a car page (a date slide,
 * then a time slide, then save), the five-minute steps of the time picker, how the edit slides
 * lock the pager and the menu, and which tickets get a reminder alarm fifteen minutes before
 * release. Each test stores tickets, starts the app through the shared test case, drives the views
 * by id, and then reads the shadows of AlarmManager and NotificationManager.
 */
package com.obriren.mobile.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import com.obriren.mobile.android.view.components.home.CarSelectionPager;
import com.obriren.mobile.android.view.components.home.HomeViewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.Date;

public class ReturnTimeTest extends AppTestCase {
	/**
	 * One minute in milliseconds. Times are divided by it so that they are compared as whole
	 * minutes, and a stray second or millisecond in a stored date does not fail a check.
	 */
	private static final long MINUTE = 60 * 1000;

	@Test
	public void setTimeSavesTheReturnTimeAndTheReminderShowsThePlate() {
		// The first page shown is T0000000001, whose plate, ZH 123 456, appears in the reminder
		// text at the end.
		storeTickets("T0000000001", "T0000000002");
		HomeViewActivity home = startApp();
		View page = carPage(home);

		click(page, R.id.btn_setTime);
		Calendar tomorrow = Calendar.getInstance();
		// Tomorrow is used so that the rule keeping a return today at least twenty minutes ahead
		// cannot move the chosen time.
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		pickDay(page, R.id.time_datePicker, tomorrow);
		click(page, R.id.btn_setTimeContinue);
		TimePicker timePicker = (TimePicker) page.findViewById(R.id.time_timePicker);
		timePicker.setCurrentHour(9);
		timePicker.setCurrentMinute(42);
		// The picker rounds 42 up to the next five-minute step: 42 lies between 40 and 45, so it
		// reads back 45.
		assertEquals(45, (int) timePicker.getCurrentMinute());
		click(page, R.id.btn_saveTime);

		// The expected time is rebuilt from tomorrow with seconds and milliseconds cleared,
		// because Calendar.getInstance carried the current ones.
		tomorrow.set(Calendar.HOUR_OF_DAY, 9);
		tomorrow.set(Calendar.MINUTE, 45);
		tomorrow.set(Calendar.SECOND, 0);
		tomorrow.set(Calendar.MILLISECOND, 0);
		Date returnTime = tomorrow.getTime();
		assertEquals(returnTime.getTime() / MINUTE,
				TicketStorage.getInstance().getTicketDataById("T0000000001").getScheduledReleaseDate().getTime() / MINUTE);
		// The page is looked up again so the checks see the page as it is after saving, not the
		// view held from before.
		page = carPage(home);
		assertEquals(home.getString(R.string.lbl_return_scheduled) + "\n" + home.getString(R.string.lbl_return_time, returnTime),
				((TextView) page.findViewById(R.id.returnLabel)).getText().toString());
		// Seeing btn_setTime again means the slides are gone and the page shows its first view.
		assertNotNull(page.findViewById(R.id.btn_setTime));

		ShadowAlarmManager alarms = shadowOf((AlarmManager) home.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm reminder = null;
		// This picks the alarm whose trigger minute is fifteen minutes before the return minute.
		// If several match, the loop keeps the last one.
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			if (alarm.getTriggerAtMs() / MINUTE == returnTime.getTime() / MINUTE - 15) {
				reminder = alarm;
			}
		}
		alarms.fireAlarm(reminder);
		// drain runs before reading, so the work the alarm started has posted its notification.
		drain();
		NotificationManager notifications = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals(home.getString(R.string.notification_message, "ZH 123 456"),
				notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	/**
	 * Set time and then continue push two slides. Back pops only the time slide, and cancel pops
	 * the rest. While any slide shows, the pager does not swipe, scan is hidden, cancel is shown
	 * and the titles are gone.
	 */
	@Test
	public void pushedSlidesLockTheCarUntilBackAndCancelPopThem() {
		storeTickets("T0000000001", "T0000000002");
		HomeViewActivity home = startApp();
		CarSelectionPager pager = (CarSelectionPager) home.findViewById(R.id.carPager);
		Menu menu = shadowOf(home).getOptionsMenu();
		View page = carPage(home);

		click(page, R.id.btn_setTime);
		// No day is picked, so continue goes on with whatever day the date picker shows.
		click(page, R.id.btn_setTimeContinue);
		assertFalse(pager.isScrollable());
		assertFalse(menu.findItem(R.id.action_scan).isVisible());
		assertTrue(menu.findItem(R.id.action_cancel).isVisible());
		assertEquals(View.GONE, home.findViewById(R.id.titles).getVisibility());

		home.onBackPressed();
		drain();
		assertNotNull(page.findViewById(R.id.btn_setTimeContinue));
		// After back the pager is still in edit, since the date slide is on top.
		assertTrue(pager.isInEdit());

		shadowOf(home).clickMenuItem(R.id.action_cancel);
		drain();
		// After cancel, every change made for the slides is undone.
		assertNotNull(page.findViewById(R.id.btn_setTime));
		assertTrue(pager.isScrollable());
		assertTrue(menu.findItem(R.id.action_scan).isVisible());
		assertEquals(View.VISIBLE, home.findViewById(R.id.titles).getVisibility());
	}

	/**
	 * Asking for 00:00 on today must lift the picker to now plus twenty minutes, rounded up to a
	 * five-minute step and capped at 23:55.
	 */
	@Test
	public void aReturnTodayIsAtLeastTwentyMinutesAheadInFiveMinuteSteps() {
		storeTickets("T0000000001");
		HomeViewActivity home = startApp();
		View page = carPage(home);
		click(page, R.id.btn_setTime);
		Calendar earliest = Calendar.getInstance();
		pickDay(page, R.id.time_datePicker, earliest);
		click(page, R.id.btn_setTimeContinue);

		TimePicker timePicker = (TimePicker) page.findViewById(R.id.time_timePicker);
		timePicker.setCurrentHour(0);
		timePicker.setCurrentMinute(0);

		// The cap is cloned before the twenty minutes are added, so it stays on today when now
		// plus twenty crosses midnight, for example 23:50 + 20 = 00:10, which is after 23:55.
		Calendar lastStep = (Calendar) earliest.clone();
		lastStep.set(Calendar.HOUR_OF_DAY, 23);
		lastStep.set(Calendar.MINUTE, 55);
		earliest.add(Calendar.MINUTE, 20);
		if (earliest.after(lastStep)) {
			// Rounding up, and a minimum past midnight, stop at the day's last step, 23:55
			earliest = lastStep;
		}
		// Adding four and then flooring to a multiple of five rounds up, and the add may roll the
		// hour. For example, 14:37 + 20 = 14:57, then + 4 = 15:01, which floors to 15:00.
		earliest.add(Calendar.MINUTE, 4);
		earliest.set(Calendar.MINUTE, earliest.get(Calendar.MINUTE) / 5 * 5);
		assertEquals(earliest.get(Calendar.HOUR_OF_DAY), (int) timePicker.getCurrentHour());
		assertEquals(earliest.get(Calendar.MINUTE), (int) timePicker.getCurrentMinute());
	}

	@Test
	public void noReminderForAReleaseLessThanFifteenMinutesAheadOrNotScheduled() {
		// Of the three stored tickets, only T0000000002 gets an alarm.
		storeTickets("T0000000005", "T0000000006", "T0000000002");
		HomeViewActivity home = startApp();

		ShadowAlarmManager alarms = shadowOf((AlarmManager) home.getSystemService(Context.ALARM_SERVICE));
		assertEquals(1, alarms.getScheduledAlarms().size());
		// This check is exact to the millisecond, unlike the minute-level match in the first test.
		assertEquals(TicketStorage.getInstance().getTicketDataById("T0000000002").getScheduledReleaseDate().getTime() - 15 * MINUTE,
				alarms.getScheduledAlarms().get(0).getTriggerAtMs());
	}
}
