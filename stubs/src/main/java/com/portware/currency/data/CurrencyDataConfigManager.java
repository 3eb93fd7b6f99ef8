// Stand-in for the host: the configured major/minor currency pairs and the price tags converted between them.
package com.portware.currency.data;

import com.brirador.utils.HostData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The major/minor currency pairs, read from stubs/data/currency-data.csv: one pair a line,
 * major,minor,rate (minor units in one major), and a line tags=44,99,... with the FIX tags whose
 * prices are converted. Lines starting with '#' are comments.
 */
public class CurrencyDataConfigManager {

	private static final CurrencyDataConfigManager instance = new CurrencyDataConfigManager();

	private final List<CurrencyData> pairs = new ArrayList<CurrencyData>();
	private final List<Integer> tags = new ArrayList<Integer>();

	private CurrencyDataConfigManager() {
		try {
			for (String line : HostData.lines("currency-data.csv")) {
				if (line.startsWith("tags=")) {
					for (String tag : line.substring(5).split(","))
						if (tag.trim().length() > 0)
							tags.add(Integer.valueOf(tag.trim()));
					continue;
				}
				String[] f = line.split(",", -1);
				pairs.add(new CurrencyData(f[0].trim(), f[1].trim(), Double.parseDouble(f[2].trim())));
			}
		} catch (IOException e) {
			System.err.println("CurrencyDataConfigManager: cannot read " + HostData.file("currency-data.csv") + ": " + e);
		}
	}

	public static CurrencyDataConfigManager getInstance() {
		return instance;
	}

	/** True if any pair is configured. */
	public boolean isMajorMinorCurrencyConfigured() {
		return !pairs.isEmpty();
	}

	/** The pairs whose minor unit is the currency: the majors it belongs to. */
	public List<CurrencyData> getMajorCurrencyList(String minorCurrency) {
		List<CurrencyData> list = new ArrayList<CurrencyData>();
		for (CurrencyData pair : pairs)
			if (pair.getMinorCurrency().equals(minorCurrency))
				list.add(pair);
		return list;
	}

	/** The pairs whose major is the currency: its minor units. */
	public List<CurrencyData> getMinorCurrencyList(String majorCurrency) {
		List<CurrencyData> list = new ArrayList<CurrencyData>();
		for (CurrencyData pair : pairs)
			if (pair.getMajorCurrency().equals(majorCurrency))
				list.add(pair);
		return list;
	}

	/** The FIX tags whose prices are converted between major and minor. */
	public List<Integer> getTagList() {
		return Collections.unmodifiableList(tags);
	}
}
