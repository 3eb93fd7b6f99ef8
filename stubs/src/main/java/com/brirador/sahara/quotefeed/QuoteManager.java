// Stand-in for the host: the quote feed, the latest quote of each symbol.
package com.brirador.sahara.quotefeed;

import com.brirador.base.Security;
import com.brirador.utils.HostData;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The tickers of the quote feed, kept in memory, seeded from stubs/data/quotes.csv, one symbol a
 * line: symbol,exchange,bid,ask,last. Lines starting with '#' are comments.
 */
public class QuoteManager {

	private static final QuoteManager instance = new QuoteManager();

	private final Map<String, Ticker> tickers = new ConcurrentHashMap<String, Ticker>();

	private QuoteManager() {
		try {
			for (String line : HostData.lines("quotes.csv")) {
				String[] f = line.split(",", -1);
				Security security = new Security(f[0].trim());
				security.setExchange(f[1].trim());
				tickers.put(f[0].trim(), new Ticker(security, number(f, 2), number(f, 3), number(f, 4)));
			}
		} catch (IOException e) {
			System.err.println("QuoteManager: cannot read " + HostData.file("quotes.csv") + ": " + e);
		}
	}

	private static double number(String[] f, int i) {
		return i < f.length && f[i].trim().length() > 0 ? Double.parseDouble(f[i].trim()) : Double.NaN;
	}

	public static QuoteManager getInstance() {
		return instance;
	}

	/** The ticker of the symbol (with its suffix), or null if the feed has none. */
	public Ticker getTicker(String symbol) {
		return symbol == null ? null : tickers.get(symbol);
	}
}
