// Stand-in for the host: the host's settings, read from stubs/data/host.properties (or the file the system property host.properties names).
package com.brirador.utils.properties;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The host's settings: a .properties file, stubs/data/host.properties unless the system property
 * "host.properties" names another. The root dir is the setting ROOT_DIR (runtime by default),
 * which the system property "host.root" overrides; the conf dir is root/conf and the workspace dir
 * root/data/workspace. Directory names are given without a trailing separator, since callers
 * append File.separator themselves.
 */
public class PropertyFile {

	static final String DEFAULT_FILE = "stubs/data/host.properties";

	private static PropertyFile instance;

	private final Properties properties = new Properties();

	private PropertyFile() {
		String fileName = System.getProperty("host.properties", DEFAULT_FILE);
		try (InputStream in = new FileInputStream(fileName)) {
			properties.load(in);
		} catch (IOException e) {
			// The log reads its level from here, so this is reported directly.
			System.err.println("PropertyFile: cannot read host settings " + fileName + ": " + e);
		}
	}

	public static synchronized PropertyFile getInstance() {
		if (instance == null)
			instance = new PropertyFile();
		return instance;
	}

	/** The value of a setting, trimmed, or null when it is not set. */
	public String getProperty(String key) {
		String value = properties.getProperty(key);
		return value == null ? null : value.trim();
	}

	/** The value of a setting, or the default when it is not set. */
	public String getProperty(String key, String defaultValue) {
		String value = getProperty(key);
		return value == null ? defaultValue : value;
	}

	/** Same as getProperty(key, defaultValue). */
	public String getString(String key, String defaultValue) {
		return getProperty(key, defaultValue);
	}

	private boolean isOn(String key, boolean defaultValue) {
		String value = getProperty(key);
		if (value == null || value.length() == 0)
			return defaultValue;
		return value.equalsIgnoreCase("true") || value.equalsIgnoreCase("on") || value.equalsIgnoreCase("yes")
				|| value.equals("1");
	}

	/** The host's root dir: the system property host.root, else the setting ROOT_DIR, else runtime. */
	public String getRootDir() {
		String root = System.getProperty("host.root");
		if (root == null || root.trim().length() == 0)
			root = getProperty("ROOT_DIR", "runtime");
		return stripSeparator(root.trim());
	}

	/** The conf dir under the root: root/conf. */
	public String getConfDir() {
		return getRootDir() + File.separator + "conf";
	}

	/** The workspace dir under the root: root/data/workspace. */
	public String getWorkspaceDir() {
		return getRootDir() + File.separator + "data" + File.separator + "workspace";
	}

	private static String stripSeparator(String dir) {
		while (dir.length() > 1 && (dir.endsWith("/") || dir.endsWith(File.separator)))
			dir = dir.substring(0, dir.length() - 1);
		return dir;
	}

	/** True when the host runs as the server (setting SERVER), false for a client. */
	public boolean isServer() {
		return isOn("SERVER", true);
	}

	/** True when the host is a trade monitor only, which sends no orders (setting TRADE_MONITOR). */
	public boolean isTradeMonitor() {
		return isOn("TRADE_MONITOR", false);
	}

	/** The table of the security master (setting SMF_TABLE, smftable by default). */
	public String getSmfTable() {
		return getProperty("SMF_TABLE", "smftable");
	}

	/** The JDBC URL of the security master's database (setting SMF_DATABASE_URL). */
	public String getSmfDatabaseUrl() {
		return getProperty("SMF_DATABASE_URL", "jdbc:h2:mem:smf;DB_CLOSE_DELAY=-1");
	}

	public String getSmfDatabaseUser() {
		return getProperty("SMF_DATABASE_USER", "sa");
	}

	public String getSmfDatabasePassword() {
		return getProperty("SMF_DATABASE_PASSWORD", "");
	}

	public String getSmfDatabaseDriverClassName() {
		return getProperty("SMF_DATABASE_DRIVER", "org.h2.Driver");
	}

	/** The number of decimals of limit prices (setting LIMIT_PRICE_DECIMALS, 4 by default). */
	public int getLimitPriceDecimals() {
		try {
			return Integer.parseInt(getProperty("LIMIT_PRICE_DECIMALS", "4"));
		} catch (NumberFormatException e) {
			return 4;
		}
	}

	/** True when orders are checked against the security master (setting SMF_VERIFY ON or TRUE). */
	public boolean smfVerifyIsOn() {
		return isOn("SMF_VERIFY", false);
	}

	/** True when the host keeps every FIX message of a ticket (setting FIX_MSG_CACHE=ALL). */
	public boolean isFixMessageCache_ALL() {
		return "ALL".equalsIgnoreCase(getProperty("FIX_MSG_CACHE", ""));
	}

	/** True when the host keeps the IOIs it received (setting CACHE_IOI). */
	public boolean cacheIOIEnabled() {
		return isOn("CACHE_IOI", false);
	}

	/** True when zero and negative prices are allowed (setting ALLOW_ZERO_NEGATIVE_PRICE). */
	public boolean allowZeroNegativePrice() {
		return isOn("ALLOW_ZERO_NEGATIVE_PRICE", false);
	}

	/**
	 * True when zero and negative prices are allowed for the symbol: for every symbol when
	 * ALLOW_ZERO_NEGATIVE_PRICE is on, else for the symbols listed (comma separated) in
	 * ALLOW_ZERO_NEGATIVE_PRICE_SYMBOLS.
	 */
	public boolean allowZeroNegativePrice(String symbol) {
		if (allowZeroNegativePrice())
			return true;
		if (symbol == null)
			return false;
		for (String listed : getProperty("ALLOW_ZERO_NEGATIVE_PRICE_SYMBOLS", "").split(",")) {
			if (listed.trim().equalsIgnoreCase(symbol.trim()))
				return true;
		}
		return false;
	}
}
