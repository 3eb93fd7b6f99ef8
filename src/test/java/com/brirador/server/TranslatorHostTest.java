/*
 * Runs AutexFix42Translator in the same JVM over samples/orders.fix, with BROKER as the
 * destination, and captures every line it writes. The test expects five messages in this order:
 * buy, short sale, replace, cancel and fill. It checks the timestamps, the tags set or cleared on
 * each, and where the fill is routed. fields is also used by the other test classes.
 */
package com.brirador.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The start runs AutexFix42Translator over the sample, as the README's run command does. */
class TranslatorHostTest {

	@Test
	void autexFix42OverTheSample() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Autoflush, so everything the host printed is in out once run returns.
		TranslatorHost host = new TranslatorHost("AutexFix42Translator", "BROKER", new PrintStream(out, true));
		try (BufferedReader in = new BufferedReader(new FileReader("samples/orders.fix"))) {
			host.run(in);
		}
		String[] lines = out.toString().trim().split("\n");
		// Exactly one output line is expected for each sample message.
		assertEquals(5, lines.length);
		Map<String, String> buy = fields(lines[0]), shortSale = fields(lines[1]), replace = fields(lines[2]),
				cancel = fields(lines[3]), fill = fields(lines[4]);
		// SendingTime (52) is expected to equal TransactTime (60).
		assertEquals(buy.get("52"), buy.get("60"));
		assertEquals(shortSale.get("52"), shortSale.get("60"));
		// LocateReqd (114) is expected to be N on both the short sale and the replace.
		assertEquals("N", shortSale.get("114"));
		assertEquals(replace.get("52"), replace.get("60"));
		assertEquals("N", replace.get("114"));
		assertEquals(cancel.get("52"), cancel.get("60"));
		assertTrue(!cancel.containsKey("125"), "CxlType is cleared on cancels");
		assertEquals("TRADER2", fill.get("57"), "the fill goes to the order's SenderSubID");
	}

	/**
	 * Splits a message on '|' and keys each value by the text before its first '='. A repeated tag
	 * keeps its last value. A field with no '=' makes substring throw.
	 */
	static Map<String, String> fields(String line) {
		Map<String, String> map = new HashMap<>();
		for (String field : line.split("\\|")) {
			int eq = field.indexOf('=');
			map.put(field.substring(0, eq), field.substring(eq + 1));
		}
		return map;
	}
}
