/*
 * Starts TranslatorHost in a separate JVM over a sample file, the way a user runs it, and collects
 * the FIX messages it prints to stdout. Each test then checks what one translator handed back to
 * the host. For InboundIOITranslator that is IOIs keyed by IOIID (23). For
 * InboundOriginalSymbolTranslator it is orders and their executions, in the order they were
 * printed.
 */
package com.brirador.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/** Messages a translator hands back to the host: IOIs from its queue thread, orders from its raw-line listener. */
class IncomingHandOnTest {

	@Test
	void queuedIOIsGoThroughTheTranslatorBeforeTheRunEnds() throws Exception {
		// Keyed by IOIID, so if the same ID is printed twice the later message replaces the
		// earlier one.
		Map<String, Map<String, String>> iois = new HashMap<>();
		for (Map<String, String> ioi : run("InboundIOITranslator", "samples/ioi-queue.fix"))
			iois.put(ioi.get("23"), ioi);
		for (String id : new String[] { "IOI1", "IOI2" }) {
			assertEquals("IBM", iois.get(id).get("55"), id);
			// IOI1 and IOI2 must keep symbol IBM and carry neither SymbolSfx (65) nor
			// SecurityExchange (207).
			assertFalse(iois.get(id).containsKey("65") || iois.get(id).containsKey("207"), id);
		}
		// Joined into one string so that a mismatch in any of the three fields shows all of them.
		assertEquals("ACME|N|XNYS", iois.get("IOI3").get("55") + "|" + iois.get("IOI3").get("65") + "|" + iois.get("IOI3").get("207"));
	}

	@Test
	void anOrderTheListenerTakesIsHandledOnce() throws Exception {
		String printed = "";
		for (Map<String, String> m : run("InboundOriginalSymbolTranslator", "samples/original-symbol.fix"))
			printed += m.get("35") + m.get("11") + ":" + m.get("55") + "," + m.get("65") + " ";
		// Each ClOrdID must appear exactly once as D and once as 8; a second handling of the same
		// order would add entries to the string.
		assertEquals("DOS1:VOD,L 8OS1:VOD,L DOS2:RY,TO 8OS2:RY,TO ", printed);
	}

	/** Runs the start over a sample as a user does, which must end by itself; the messages it printed. */
	private static List<Map<String, String>> run(String translator, String sample) throws Exception {
		// The child uses the same java binary and classpath as the test. Its stderr is discarded
		// so that it cannot block writing to a pipe nobody reads.
		Process p = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
				System.getProperty("java.class.path"), TranslatorHost.class.getName(), translator, "CLIENT", sample)
				.redirectError(ProcessBuilder.Redirect.DISCARD).start();
		// Reads stdout to its end before waiting, strips the "processed: " prefix, and keeps only
		// the lines that are FIX messages.
		List<Map<String, String>> lines = new BufferedReader(new InputStreamReader(p.getInputStream())).lines()
				.map(l -> l.replaceFirst("^processed: ", ""))
				.filter(l -> l.startsWith("35=")).map(TranslatorHostTest::fields).collect(Collectors.toList());
		// Fails if the child has not exited on its own within 60 seconds.
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		return lines;
	}
}
