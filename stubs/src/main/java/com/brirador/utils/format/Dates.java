// Stand-in for the host: the host's FIX date and time formats, in UTC or local time.
package com.brirador.utils.format;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * FIX dates (yyyyMMdd) and timestamps (yyyyMMdd-HH:mm:ss, with optional .SSS on parsing), in UTC
 * or in the local time zone. Parsing returns null for text that is not such a date, and
 * formatting a null date gives null.
 */
public class Dates {

	private static final String DATE = "yyyyMMdd";
	private static final String TIMESTAMP = "yyyyMMdd-HH:mm:ss";
	private static final String TIMESTAMP_MILLIS = "yyyyMMdd-HH:mm:ss.SSS";

	private Dates() {
	}

	private static SimpleDateFormat format(String pattern, TimeZone zone) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setTimeZone(zone);
		format.setLenient(false);
		return format;
	}

	private static String utc(String pattern, Date date) {
		return date == null ? null : format(pattern, TimeZone.getTimeZone("UTC")).format(date);
	}

	/** Today's date in UTC, as yyyyMMdd. */
	public static String getFixUtcDate() {
		return utc(DATE, new Date());
	}

	/** The current time in UTC, as yyyyMMdd-HH:mm:ss. */
	public static String getFixUtcTimestamp() {
		return utc(TIMESTAMP, new Date());
	}

	/** The UTC date of the moment, as yyyyMMdd. */
	public static String formatFixUtcDate(Date date) {
		return utc(DATE, date);
	}

	/** The moment in UTC, as yyyyMMdd-HH:mm:ss. */
	public static String formatFixUtcTimestamp(Date date) {
		return utc(TIMESTAMP, date);
	}

	/** The start of a local date given as yyyyMMdd. */
	public static Date parseFixLocalDate(String date) {
		return parse(date, DATE);
	}

	/** A local time given as yyyyMMdd-HH:mm:ss or yyyyMMdd-HH:mm:ss.SSS. */
	public static Date parseFixLocalTimestamp(String timestamp) {
		if (timestamp != null && timestamp.trim().length() > TIMESTAMP.length())
			return parse(timestamp, TIMESTAMP_MILLIS);
		return parse(timestamp, TIMESTAMP);
	}

	private static Date parse(String text, String pattern) {
		if (text == null)
			return null;
		try {
			return format(pattern, TimeZone.getDefault()).parse(text.trim());
		} catch (ParseException e) {
			return null;
		}
	}
}
