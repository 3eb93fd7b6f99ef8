package com.brirador.rules;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.brirador.server.TranslatorHost;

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
}
