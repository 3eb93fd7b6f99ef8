// Stand-in for the host: the host's log levels, from DEBUG (the least severe) up to EMERGENCY.
package com.brirador.utils.logging;

/**
 * The levels of the host's log. A message is written when its level is at least as severe as the
 * level the log is set to. The codes run from 1 (DEBUG) to 7 (EMERGENCY), as Log.logException takes
 * them.
 */
public enum LogLevel {
	DEBUG, INFO, NOTICE, WARNING, ERROR, CRITICAL, EMERGENCY
}
