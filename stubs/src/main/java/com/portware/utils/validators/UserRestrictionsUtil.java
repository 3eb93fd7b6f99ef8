// Stand-in for the host: the symbols each user may not trade.
package com.portware.utils.validators;

import com.brirador.message.Message;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.ZOrder;
import com.brirador.utils.HostData;
import com.brirador.utils.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The host's user restrictions: the symbols (with suffix) each user may not send orders for, read
 * from user-restrictions.properties in the config folder of the host's data (stubs/data/config),
 * one user a line: user = SYMBOL, SYMBOL ... (* for every symbol). A message's user is its
 * SenderSubID; a user with no line may trade anything.
 */
public class UserRestrictionsUtil {

	private static final String ALL_SYMBOLS = "*";
	private static final Map<String, Set<String>> restricted = load();

	private UserRestrictionsUtil() {
	}

	private static Map<String, Set<String>> load() {
		Map<String, Set<String>> map = new ConcurrentHashMap<>();
		File file = HostData.file("config/user-restrictions.properties");
		if (!file.exists())
			return map;
		Properties props = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			props.load(in);
		} catch (Exception e) {
			Log.error(UserRestrictionsUtil.class.getName(), "load", "Cannot read " + file, e);
		}
		for (String user : props.stringPropertyNames()) {
			Set<String> symbols = new HashSet<>();
			for (String symbol : props.getProperty(user).split(",")) {
				if (!symbol.trim().isEmpty())
					symbols.add(symbol.trim());
			}
			map.put(user, symbols);
		}
		return map;
	}

	/** The user that sent the message: its SenderSubID. */
	public static String getUser(Message message) {
		return message.getSenderSubID();
	}

	public static boolean isValidOrder(ZOrder order) {
		return allowed(getUser(order), order.getSymbolWithSuffix());
	}

	public static boolean isValidOrderReplace(OrderReplace replace) {
		return allowed(getUser(replace), replace.getSymbolWithSuffix());
	}

	public static boolean isValidOrderCancel(OrderCancel cancel) {
		return allowed(getUser(cancel), cancel.getSymbolWithSuffix());
	}

	private static boolean allowed(String user, String symbol) {
		Set<String> symbols = user == null ? null : restricted.get(user);
		return symbols == null || !(symbols.contains(ALL_SYMBOLS) || symbols.contains(symbol));
	}
}
