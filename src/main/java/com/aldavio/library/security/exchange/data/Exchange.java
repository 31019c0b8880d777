package com.aldavio.library.security.exchange.data;

import com.indigo.utils.Log;
import com.aldavio.library.object.AbstractKeyedObject;
import com.aldavio.library.security.exchange.util.ExchangeUtil;
import com.aldavio.library.security.exchange.util.ExchangesConfigUtil;

import java.util.Calendar;
import java.util.TimeZone;

/*
 * Contains the basic details of an exchange along with convenience methods to determine the open / close condition of the exchange.
 */
public class Exchange extends AbstractKeyedObject {

	private String openingTime;
	private String closingTime;
	private String timeZoneName;
	private TimeZone timeZone;
	private Calendar openingCalendar;
	private Calendar closingCalendar;
	private String exchangeName;
	/**
	 * True when the closing calendar is earlier than the opening one, which the other methods
	 * treat as a session spanning midnight.
	 */
	private boolean isOpenGreater;

	/**
	 * Leaves every field null; callers must fill it through the setters in the constructor's
	 * order.
	 */
	protected Exchange() {
	}

	/**
	 * Order matters: the time setters read timeZone, and the closing setter compares against
	 * openingCalendar, so zone, then opening, then closing.
	 */
	public Exchange(String exchangeName, String openingTime, String closingTime, String timeZoneName) {
		this.setExchangeName(exchangeName);
		this.setTimeZoneName(timeZoneName);
		this.setOpeningTime(openingTime);
		this.setClosingTime(closingTime);
	}

	protected final void setExchangeName(String exchangeName) {
		this.exchangeName = exchangeName;
	}

	protected final void setOpeningTime(String openingTime) {
		this.openingTime = openingTime;
		try {
			// On failure only a warning is logged and the previous calendar (null for a new
			// instance) stays in place.
			openingCalendar = ExchangeUtil.getCalendar(openingTime, timeZone);
		} catch (Exception e) {
			Log.warning(Exchange.class.getName(), "setOpeningTime",
					"Error while creating opening calendar for exchange : {0}, reason : {1}", new Object[] { this, e.getMessage() });
		}
	}

	protected final void setClosingTime(String closingTime) {
		this.closingTime = closingTime;
		try {
			closingCalendar = ExchangeUtil.getCalendar(closingTime, timeZone);
			// With opening 22:00 and closing 06:00 this is true; if either calendar is missing,
			// the exception is logged and the flag keeps its old value.
			isOpenGreater = closingCalendar.getTime().before(openingCalendar.getTime());
		} catch (Exception e) {
			Log.warning(Exchange.class.getName(), "setClosingTime",
					"Error while creating closing calendar for exchange : {0}, reason : {1}", new Object[] { this, e.getMessage() });
		}
	}

	protected final void setTimeZoneName(String timeZoneName) {
		this.timeZoneName = timeZoneName;
		try {
			timeZone = ExchangesConfigUtil.getTimeZone(timeZoneName);
		} catch (Exception e) {
			Log.warning(Exchange.class.getName(), "setTimeZoneName", "Not a valid timezone : {0}, reason : {1}", new Object[] { timeZoneName,
					e.getMessage() });
			// Falls back to the JVM default zone so the calendars can still be built.
			timeZone = TimeZone.getDefault();
		}
	}

	/**
	 * @return the exchangeName
	 */
	public final String getExchangeName() {
		return exchangeName;
	}

	final public String getOpeningTime() {
		return openingTime;
	}

	final public String getClosingTime() {
		return closingTime;
	}

	final public String getTimeZoneName() {
		return timeZoneName;
	}

	final public TimeZone getTimeZone() {
		// Returns a copy so callers cannot change this exchange's zone.
		return (TimeZone) timeZone.clone();
	}

	/**
	 * @see com.aldavio.library.object.AbstractKeyedObject#getKey()
	 */
	@Override
	public final Object getKey() {
		return exchangeName;
	}

	/**
	 * Checks whether the exchange is closed at the current time.
	 * 
	 * @return true if exchange is closed else false.
	 */
	public final boolean isExchangeClosed() {
		return isExchangeClosed(System.currentTimeMillis());
	}

	/**
	 * Difference between opening & closing calendar is done in an Exchange's
	 * specific timezone which is in turn converting the current time on server
	 * to current time in exchange's timezone.
	 * 
	 * @param currentTimeInMillis
	 *            any time in milli seconds.
	 * @return true if exchange is closed else false.
	 */
	public final boolean isExchangeClosed(long currentTimeInMillis) {
		// Takes the time of day in the exchange's zone and puts it on a copy of the opening
		// calendar, so only time of day is compared, never the date.
		final Calendar now = Calendar.getInstance(this.getTimeZone());
		now.setTimeInMillis(currentTimeInMillis);
		final Calendar modifiedNow = this.getOpeningCalendar();
		modifiedNow.set(Calendar.HOUR, now.get(Calendar.HOUR));
		// HOUR_OF_DAY must be set after HOUR so the 24-hour value wins when Calendar resolves the
		// fields.
		modifiedNow.set(Calendar.HOUR_OF_DAY, now.get(Calendar.HOUR_OF_DAY));
		modifiedNow.set(Calendar.MINUTE, now.get(Calendar.MINUTE));
		modifiedNow.set(Calendar.SECOND, now.get(Calendar.SECOND));
		modifiedNow.set(Calendar.MILLISECOND, now.get(Calendar.MILLISECOND));
		// Overnight session: closed only between closing and opening, e.g. open 22:00, close
		// 06:00, now 12:00 gives closed.
		if (isOpenGreater) {
			return modifiedNow.getTime().after(closingCalendar.getTime()) && modifiedNow.getTime().before(openingCalendar.getTime());
		} else {
			// Same-day session: closed before opening or after closing; the exact opening and
			// closing instants count as open.
			return modifiedNow.getTimeInMillis() > closingCalendar.getTimeInMillis() || modifiedNow.getTimeInMillis() < openingCalendar.getTimeInMillis();
		}
	}

	final public Calendar getOpeningCalendar() {
		return (Calendar) openingCalendar.clone();
	}

	final public Calendar getClosingCalendar() {
		return (Calendar) closingCalendar.clone();
	}

	/**
	 * The method may return either positive or negative value of minutes:- +ve
	 * value indicates that exchange has already been opened -ve value indicates
	 * that exchange is yet to open.
	 * 
	 * @return minutes after opening of exchange.
	 */
	final public long getMinutesSinceOpen() {
		// Only hour and minute count, e.g. open 09:30, now 11:15 gives 105. Overnight sessions
		// count from the previous evening's opening until the closing time of day, e.g. open
		// 22:00, now 02:00 gives 240.
		final Calendar rightNow = Calendar.getInstance(openingCalendar.getTimeZone());
		final long minutesSameDay = getTimeDifferenceInMinutes(openingCalendar, rightNow, 0);
		return minutesSameDay < 0 && getTimeDifferenceInMinutes(rightNow, closingCalendar, 0) >= 0
				? getTimeDifferenceInMinutes(openingCalendar, rightNow, getDays()) : minutesSameDay;
	}

	final public long getMinutesToOpen() {
		return getMinutesSinceOpen() * -1L;
	}

	final public long getMinutesToClose() {
		final Calendar rightNow = Calendar.getInstance(closingCalendar.getTimeZone());
		// Overnight sessions add 24 hours to the closing hour when now is past the closing time of
		// day, e.g. now 23:00, close 06:00 gives (30 - 23) * 60 = 420.
		final long minutesSameDay = getTimeDifferenceInMinutes(rightNow, closingCalendar, 0);
		return minutesSameDay < 0 ? getTimeDifferenceInMinutes(rightNow, closingCalendar, getDays()) : minutesSameDay;
	}

	private int getDays() {
		return isOpenGreater ? 1 : 0;
	}

	final public long getTotalOpenTimeInMinutes() {
		// E.g. 09:30 to 16:00 gives 390; 22:00 to 06:00 (overnight) gives 480.
		return getTimeDifferenceInMinutes(openingCalendar, closingCalendar, getDays());
	}

	/**
	 * Uses only HOUR_OF_DAY and MINUTE of each calendar; seconds and dates are ignored, and the
	 * result is negative when end is earlier than start.
	 */
	private final long getTimeDifferenceInMinutes(final Calendar start, final Calendar end, final int days) {
		final int openingHour = start.get(Calendar.HOUR_OF_DAY);
		final int openingMinute = start.get(Calendar.MINUTE);
		int hours = end.get(Calendar.HOUR_OF_DAY);
		if (days > 0) {
			hours = hours + (days * 24);
		}
		final int minute = end.get(Calendar.MINUTE);
		final int hoursElapsed = (hours - openingHour);
		// May be negative; it is added to whole hours, e.g. 16:00 - 09:30 is 7 * 60 - 30 = 390.
		final int minutesElapsed = (minute - openingMinute);
		final int totalMinutes = (hoursElapsed * 60) + minutesElapsed;
		return totalMinutes;
	}

	public final boolean isPreOpen() {
		final Calendar now = Calendar.getInstance(getTimeZone());
		final Calendar modifiedNow = this.getOpeningCalendar();
		modifiedNow.set(Calendar.HOUR, now.get(Calendar.HOUR));
		modifiedNow.set(Calendar.HOUR_OF_DAY, now.get(Calendar.HOUR_OF_DAY));
		modifiedNow.set(Calendar.MINUTE, now.get(Calendar.MINUTE));
		modifiedNow.set(Calendar.SECOND, now.get(Calendar.SECOND));
		modifiedNow.set(Calendar.MILLISECOND, now.get(Calendar.MILLISECOND));
		// The exact opening instant is not pre-open.
		return modifiedNow.getTimeInMillis() < openingCalendar.getTimeInMillis()
				&& !(isOpenGreater && modifiedNow.getTimeInMillis() <= closingCalendar.getTimeInMillis());
	}

	public final boolean isAfterClose() {
		final Calendar now = Calendar.getInstance(getTimeZone());
		final Calendar modifiedNow = this.getClosingCalendar();
		modifiedNow.set(Calendar.HOUR, now.get(Calendar.HOUR));
		modifiedNow.set(Calendar.HOUR_OF_DAY, now.get(Calendar.HOUR_OF_DAY));
		modifiedNow.set(Calendar.MINUTE, now.get(Calendar.MINUTE));
		modifiedNow.set(Calendar.SECOND, now.get(Calendar.SECOND));
		modifiedNow.set(Calendar.MILLISECOND, now.get(Calendar.MILLISECOND));
		// For overnight sessions this is the same window as isExchangeClosed.
		if (isOpenGreater) {
			return modifiedNow.getTime().after(closingCalendar.getTime()) && modifiedNow.getTime().before(openingCalendar.getTime());
		} else {
			// Same-day session: only strictly after closing counts; time before opening returns
			// false.
			return modifiedNow.getTimeInMillis() > closingCalendar.getTimeInMillis();
		}
	}

	public final boolean isOpeningTimeGreaterThanClose() {
		return isOpenGreater;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final String toString() {
		final StringBuilder exchangeString = new StringBuilder();
		exchangeString.append("Exchange Name : " + exchangeName + " | ");
		exchangeString.append("Start Time : " + openingTime + " | ");
		exchangeString.append("End Time : " + closingTime + " | ");
		exchangeString.append("Time Zone : " + timeZoneName);
		return exchangeString.toString();
	}
}
