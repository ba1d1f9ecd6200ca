/*
 * Keeps AlarmManager reminders in step with the stored tickets. Each ticket gets at most one
 * broadcast to AlarmReceiver, keyed by the hash of its global id, so the same PendingIntent can be
 * found again to replace or cancel it. The alarm carries a message with the number plate and the
 * ticket id. TicketStorage events of other types, and other observables, are ignored.
 */
package com.obriren.mobile.android.controller;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.obriren.mobile.android.AlarmReceiver;
import com.obriren.mobile.android.R;
import com.obriren.mobile.android.ServaApplication;
import com.obriren.mobile.android.TicketStorage;
import com.obriren.mobile.android.util.DateUtils;
import com.obriren.mobile.android.util.TicketData;
import com.obriren.mobile.model.vo.CarReturnStatus;
import com.obriren.mobile.model.vo.ETicketVO;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.TimeZone;

/**
 * Observes TicketStorage. Every TYPE_TICKETS_SAVED notification, sent after a successful save,
 * rebuilds the reminders from the full ticket list.
 */
public class NotificationController implements Observer {
	/**
	 * Created lazily on the first getInstance call.
	 */
	private static NotificationController instance;

	private NotificationController() {
	}

	public static NotificationController getInstance() {
		if (instance == null) {
			instance = new NotificationController();
		}
		return instance;
	}

	// cancels each ticket's reminder, under the request code that setAlarm gave it
	private void cancelAlarms(List<ETicketVO> list) {
		final Context context = getContext();
		final AlarmManager am = getAlarmManager(context);
		for (ETicketVO ticketVO : list) {
			// The intent names the same component as in setAlarm, so the PendingIntent matches;
			// extras are not part of intent matching.
			final Intent intent = new Intent(getContext(), AlarmReceiver.class);
			final PendingIntent sender = PendingIntent.getBroadcast(context,
					ticketVO.getGlobalTicketId().hashCode(), intent, 0);
			am.cancel(sender);
		}
	}

	// schedules a reminder 15 minutes before the scheduled release
	private void setAlarm(ETicketVO ticketVO) {
		// Only scheduled tickets with a release date get a reminder, and not when
		// DateUtils.isLessThan15MinuteToNow reports the date as too close.
		final boolean isScheduled = CarReturnStatus.isScheduled(ticketVO
				.getCarReturnStatus());
		if (isScheduled) {
			final Date scheduledReleaseDate = ticketVO
					.getScheduledReleaseDate();
			if (scheduledReleaseDate != null) {
				if (!DateUtils.isLessThan15MinuteToNow(scheduledReleaseDate)) {
					final String ticketId = ticketVO.getGlobalTicketId();

					final Calendar cal = Calendar.getInstance();
					cal.setTimeZone(TimeZone
							.getTimeZone(getString(R.string.timeZone)));
					cal.setTime(scheduledReleaseDate);
					// Example: a release at 10:00 gives an alarm at 09:45. getTimeInMillis is
					// absolute, so the time zone only affects the field arithmetic.
					cal.add(Calendar.MINUTE, -15);

					final Context context = getContext();
					final Intent intent = new Intent(context,
							AlarmReceiver.class);
					intent.putExtra("kMessage", getString(
							R.string.notification_message,
							ticketVO.getNumberPlate()));
					intent.putExtra("kTicketId", ticketId);
					// FLAG_UPDATE_CURRENT refreshes the extras of an existing PendingIntent for
					// this ticket. Setting an alarm again with the same PendingIntent replaces the
					// earlier one.
					final PendingIntent sender = PendingIntent.getBroadcast(context, ticketId.hashCode(), intent,
							PendingIntent.FLAG_UPDATE_CURRENT);
					final AlarmManager am = getAlarmManager(context);
					// RTC_WAKEUP fires at wall-clock time and wakes the device.
					am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(),
							sender);
				}
			}
		}
	}

	private AlarmManager getAlarmManager(Context context) {
		return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	}

	private Context getContext() {
		return ServaApplication.getInstance();
	}

	private String getString(int resourceId) {
		return getContext().getString(resourceId);
	}

	private String getString(int resourceId, Object... args) {
		return getContext().getString(resourceId, args);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void update(Observable observable, Object data) {
		if (observable instanceof TicketStorage) {
			// Assumes TicketStorage always sends a TicketData.
			final TicketData ticketData = (TicketData) data;
			if (ticketData.getType() == TicketData.TYPE_TICKETS_SAVED) {
				List<ETicketVO> list = (List<ETicketVO>) ticketData.getData();
				// Cancelling every listed ticket first clears reminders of tickets that are no
				// longer scheduled, before the rest are set again.
				cancelAlarms(list);
				for (ETicketVO ticketVO : list) {
					setAlarm(ticketVO);
				}
			}
		}
	}
}
