package com.brirador.rules;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Callable;

import com.brirador.config.ApplicationProperties;
import com.brirador.server.TranslatorHost;
import com.brirador.utils.properties.ConfigUtilFactory;
import com.brirador.utils.properties.IConfigUtil;

/** Runs FIX lines through the start and reads its printed lines back as tag -> value. */
final class Fix {

	private Fix() {
	}

	/** One host (one translator, created once) for the lines, as one run of the start. */
	static List<Map<String, String>> run(String translator, String destination, String... lines) throws Exception {
		TranslatorHost host = new TranslatorHost(translator, destination, new PrintStream(System.err, true));
		List<Map<String, String>> out = new ArrayList<>();
		for (String line : lines)
			out.add(fields(host.process(line)));
		return out;
	}

	static Map<String, String> fields(String printed) {
		assertTrue(printed.startsWith("35="), printed);
		Map<String, String> map = new HashMap<>();
		for (String field : printed.split("\\|")) {
			int eq = field.indexOf('=');
			map.put(field.substring(0, eq), field.substring(eq + 1));
		}
		return map;
	}

	/** Creates what it is given with the settings added to the user's application properties, which are then put back. */
	static <T> T withSettings(String user, String[][] settings, Callable<T> create) throws Exception {
		IConfigUtil store = ConfigUtilFactory.getDefaultInstance();
		Object saved = store.loadObject(user, "APPLICATION", "APPLICATION");
		Properties changed = new Properties();
		changed.putAll((Properties) saved);
		for (String[] setting : settings)
			changed.setProperty(setting[0], setting[1]);
		store.saveObject(user, "APPLICATION", "APPLICATION", changed);
		ApplicationProperties.getInstance().clearCache();
		try {
			return create.call();
		} finally {
			store.saveObject(user, "APPLICATION", "APPLICATION", saved);
			ApplicationProperties.getInstance().clearCache();
		}
	}
}
