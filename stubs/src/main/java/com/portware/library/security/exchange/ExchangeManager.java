// Stand-in for the host: the host's exchange table.
package com.portware.library.security.exchange;

import com.brirador.utils.HostData;
import com.portware.library.security.exchange.data.Exchange;

import java.io.IOException;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The exchanges, read from stubs/data/exchanges.csv, one a line: code,timeZone (a Java time zone
 * ID, e.g. America/New_York). Lines starting with '#' are comments.
 */
public class ExchangeManager {

	private static final ExchangeManager instance = new ExchangeManager();

	private final Map<String, Exchange> exchanges = new ConcurrentHashMap<String, Exchange>();

	private ExchangeManager() {
		try {
			for (String line : HostData.lines("exchanges.csv")) {
				String[] f = line.split(",", -1);
				String code = f[0].trim();
				TimeZone zone = f.length > 1 && f[1].trim().length() > 0 ? TimeZone.getTimeZone(f[1].trim()) : null;
				exchanges.put(code, new Exchange(zone));
			}
		} catch (IOException e) {
			System.err.println("ExchangeManager: cannot read " + HostData.file("exchanges.csv") + ": " + e);
		}
	}

	public static ExchangeManager getInstance() {
		return instance;
	}

	/** The exchange of that code, or null. */
	public Exchange getExchange(String code) {
		return code == null ? null : exchanges.get(code.trim());
	}
}
