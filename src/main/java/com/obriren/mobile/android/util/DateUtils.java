/*
 * Static date calculations built on millisecond arithmetic and Calendar. isOverTime chooses which
 * ticket date counts as the return time from the car return status, then compares it with the
 * current time.
 */
package com.obriren.mobile.android.util;

import com.obriren.mobile.model.vo.CarReturnStatus;
import com.obriren.mobile.model.vo.ETicketVO;

import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers. "Now" is the device's clock, and days are calendar days in the default time zone.
 */
public class DateUtils {
	/**
	 * In milliseconds: 60,000 per minute and 3,600,000 per hour.
	 */
	private static final long MINUTE = 60 * 1000;
	private static final long HOUR = 60 * MINUTE;

	public static Date dateByAddingOneHour(Date date) {
		return new Date(date.getTime() + HOUR);
	}

	/**
	 * The given day at midnight.
	 */
	public static Date getDateForDay(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}

	public static boolean isDateInPast(Date date) {
		return date.before(new Date());
	}

	/**
	 * True when the date is less than 15 minutes ahead, or already past.
	 */
	public static boolean isLessThan15MinuteToNow(Date date) {
		// Example: 14 minutes ahead is 840,000 ms, under the 900,000 ms limit, so the result is
		// true. Exactly 15 minutes is not less, so it gives false.
		return date.getTime() - System.currentTimeMillis() < 15 * MINUTE;
	}

	public static boolean isToday(Date date) {
		// Both sides are cut to midnight in the same zone, so 00:05 and 23:55 of one day compare
		// equal.
		return getDateForDay(date).equals(getDateForDay(new Date()));
	}

	/**
	 * A scheduled or flight return whose time has passed. Other statuses, and returns without a
	 * time, are never overtime.
	 */
	public static boolean isOverTime(ETicketVO ticketVO) {
		String status = ticketVO.getCarReturnStatus();
		Date returnDate = CarReturnStatus.isScheduled(status) ? ticketVO.getScheduledReleaseDate()
				: CarReturnStatus.isFlight(status) ? ticketVO.getFlightArrivalDate() : null;
		return returnDate != null && isDateInPast(returnDate);
	}
}
