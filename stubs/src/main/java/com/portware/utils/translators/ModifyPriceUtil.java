// Stand-in for the host: scales prices by the factor set for a destination and symbol.
package com.portware.utils.translators;

import com.brirador.utils.HostData;
import com.brirador.utils.Log;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Scales prices going to a destination by a factor set for the destination and symbol, and scales
 * prices coming back by its inverse. There are two kinds of factor: the normalizer (for
 * modifyOutgoingPrice and modifyInComingPrice) and the multiplier (for the ...UsingMultiplier
 * methods). They are read from price-factors.csv in the config folder of the host's data
 * (stubs/data/config), one a line: kind (normalizer or multiplier), destination (* for any),
 * symbol with suffix, factor. A price with no factor, or NaN, is returned as it is.
 */
public class ModifyPriceUtil {

	private static final String CLASS_NAME = ModifyPriceUtil.class.getName();
	private static final String NORMALIZER = "normalizer";
	private static final String MULTIPLIER = "multiplier";
	private static final String ANY_DESTINATION = "*";

	private static volatile Map<String, Double> factors;

	private ModifyPriceUtil() {
	}

	/** (Re)reads the factors. */
	public static void init() {
		Map<String, Double> loaded = new HashMap<>();
		File file = HostData.file("config/price-factors.csv");
		try {
			for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#"))
					continue;
				String[] f = line.split(",");
				try {
					loaded.put(key(f[0].trim().toLowerCase(), f[1].trim(), f[2].trim()), Double.valueOf(f[3].trim()));
				} catch (RuntimeException e) {
					Log.error(CLASS_NAME, "init", "Bad line in " + file + ": " + line);
				}
			}
		} catch (IOException e) {
			Log.error(CLASS_NAME, "init", "Cannot read " + file, e);
		}
		factors = loaded;
	}

	public static double modifyOutgoingPrice(String symbol, double price, String destination) {
		return scale(NORMALIZER, symbol, price, destination, false);
	}

	public static double modifyInComingPrice(String symbol, double price, String destination) {
		return scale(NORMALIZER, symbol, price, destination, true);
	}

	public static double modifyOutPriceUsingMultiplier(String symbol, double price, String destination) {
		return scale(MULTIPLIER, symbol, price, destination, false);
	}

	public static double modifyInPriceUsingMultiplier(String symbol, double price, String destination) {
		return scale(MULTIPLIER, symbol, price, destination, true);
	}

	private static double scale(String kind, String symbol, double price, String destination, boolean inverse) {
		if (factors == null)
			init();
		Double factor = factors.get(key(kind, destination, symbol));
		if (factor == null)
			factor = factors.get(key(kind, ANY_DESTINATION, symbol));
		if (factor == null || factor == 0 || Double.isNaN(price))
			return price;
		return inverse ? price / factor : price * factor;
	}

	private static String key(String kind, String destination, String symbol) {
		return kind + "|" + destination + "|" + symbol;
	}
}
