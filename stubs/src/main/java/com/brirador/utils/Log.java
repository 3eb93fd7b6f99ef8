// Stand-in for the host: the host's log, written to standard error with a time, level and source.
package com.brirador.utils;

import com.brirador.utils.logging.LogLevel;
import com.brirador.utils.properties.PropertyFile;

import java.io.PrintStream;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The host's log. Every line goes to standard error (standard output carries the translated
 * messages), as "time LEVEL [source.method] message", followed by the stack trace of a throwable.
 * Messages given with arguments are filled in with java.text.MessageFormat ({0}, {1} ...).
 * The level is the host setting LOG_LEVEL (a LogLevel name, NOTICE when unset); messages below it
 * are dropped.
 */
public class Log {

	private static volatile LogLevel level;

	private Log() {
	}

	/** The level the log is set to: the LOG_LEVEL setting, read at first use. */
	public static LogLevel getLogLevel() {
		if (level == null) {
			String name = PropertyFile.getInstance().getProperty("LOG_LEVEL", LogLevel.NOTICE.name());
			try {
				level = LogLevel.valueOf(name.trim().toUpperCase());
			} catch (IllegalArgumentException e) {
				level = LogLevel.NOTICE;
			}
		}
		return level;
	}

	public static boolean isLogDebug() {
		return getLogLevel() == LogLevel.DEBUG;
	}

	public static void debug(String source, String method, String message) {
		write(LogLevel.DEBUG, source, method, message, null);
	}

	public static void debug(String source, String method, Throwable t) {
		write(LogLevel.DEBUG, source, method, null, t);
	}

	public static void info(String source, String method, String message) {
		write(LogLevel.INFO, source, method, message, null);
	}

	public static void info(String source, String method, Throwable t) {
		write(LogLevel.INFO, source, method, null, t);
	}

	public static void info(String source, String method, String pattern, Object[] args) {
		write(LogLevel.INFO, source, method, format(pattern, args), null);
	}

	public static void notice(String source, String method, String message) {
		write(LogLevel.NOTICE, source, method, message, null);
	}

	public static void notice(String source, String method, Throwable t) {
		write(LogLevel.NOTICE, source, method, null, t);
	}

	public static void notice(String source, String method, String message, Throwable t) {
		write(LogLevel.NOTICE, source, method, message, t);
	}

	public static void notice(String source, String method, String pattern, Object[] args) {
		write(LogLevel.NOTICE, source, method, format(pattern, args), null);
	}

	public static void warning(String source, String method, String message) {
		write(LogLevel.WARNING, source, method, message, null);
	}

	public static void warning(String source, String method, String pattern, Object[] args) {
		write(LogLevel.WARNING, source, method, format(pattern, args), null);
	}

	public static void error(String source, String method, String message) {
		write(LogLevel.ERROR, source, method, message, null);
	}

	public static void error(String source, String method, Throwable t) {
		write(LogLevel.ERROR, source, method, null, t);
	}

	public static void error(String source, String method, String message, Throwable t) {
		write(LogLevel.ERROR, source, method, message, t);
	}

	public static void error(String source, String method, String pattern, Object[] args) {
		write(LogLevel.ERROR, source, method, format(pattern, args), null);
	}

	public static void error(String source, String method, String pattern, Throwable t, Object[] args) {
		write(LogLevel.ERROR, source, method, format(pattern, args), t);
	}

	public static void critical(String source, String method, String message) {
		write(LogLevel.CRITICAL, source, method, message, null);
	}

	public static void critical(String source, String method, Throwable t) {
		write(LogLevel.CRITICAL, source, method, null, t);
	}

	public static void critical(String source, String method, String message, Throwable t) {
		write(LogLevel.CRITICAL, source, method, message, t);
	}

	public static void emergency(String source, String method, String message) {
		write(LogLevel.EMERGENCY, source, method, message, null);
	}

	/** Logs an exception at the level whose code is given (1 DEBUG ... 7 EMERGENCY). */
	public static void logException(int levelCode, Throwable t) {
		write(forCode(levelCode), null, null, null, t);
	}

	public static void logException(int levelCode, String message, Throwable t) {
		write(forCode(levelCode), null, null, message, t);
	}

	/** The level of a code of logException: 1 DEBUG ... 7 EMERGENCY; codes past either end take the nearest level. */
	private static LogLevel forCode(int code) {
		LogLevel[] levels = LogLevel.values();
		return levels[Math.max(0, Math.min(levels.length - 1, code - 1))];
	}

	private static String format(String pattern, Object[] args) {
		if (pattern == null || args == null)
			return pattern;
		try {
			return MessageFormat.format(pattern, args);
		} catch (IllegalArgumentException e) {
			return pattern;
		}
	}

	private static void write(LogLevel messageLevel, String source, String method, String message, Throwable t) {
		if (messageLevel.compareTo(getLogLevel()) < 0)
			return;
		StringBuilder line = new StringBuilder();
		line.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()));
		line.append(' ').append(messageLevel.name());
		if (source != null || method != null) {
			line.append(" [").append(source == null ? "" : source);
			if (method != null && method.length() > 0)
				line.append('.').append(method.trim());
			line.append(']');
		}
		if (message != null)
			line.append(' ').append(message);
		else if (t != null)
			line.append(' ').append(t);
		PrintStream err = System.err;
		synchronized (err) {
			err.println(line);
			if (t != null)
				t.printStackTrace(err);
		}
	}
}
