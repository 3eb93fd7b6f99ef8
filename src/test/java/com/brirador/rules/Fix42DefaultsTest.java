/*
 * Sends an order, its replace and its cancel through Fix42Translator and BroadCortTranslator, and
 * checks TransactTime (60) and CxlType (125) on each printed line.
 */
package com.brirador.rules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** The FIX 4.2 defaults of Fix42Translator and BroadCortTranslator, which their subclasses build on. */
class Fix42DefaultsTest {

	/** An order, its replace and its cancel, each with a stale 60 and CxlType 125=F. */
	private static List<Map<String, String>> orderReplaceCancel(String translator) throws Exception {
		// The ClOrdID carries the translator name, so the two parameter runs use distinct IDs. The
		// replace's 41 names the order and the cancel's 41 names the replace, all through one
		// host.
		String id = "F42-" + translator;
		return Fix.run(translator, "BROKER",
				"35=D|50=T1|52=20261217-09:00:01|60=20000101-00:00:00|11=" + id + "|1=A|21=1|55=IBM|54=1|38=100|40=1|59=0",
				"35=G|50=T1|52=20261217-09:00:02|60=20000101-00:00:00|11=" + id + "R|41=" + id
						+ "|1=A|21=1|55=IBM|54=1|38=200|40=1|59=0|125=F",
				"35=F|50=T1|52=20261217-09:00:03|60=20000101-00:00:00|11=" + id + "C|41=" + id
						+ "R|55=IBM|54=1|38=200|125=F");
	}

	@ParameterizedTest
	@ValueSource(strings = { "Fix42Translator", "BroadCortTranslator" })
	void transactTimeIsTheSendingTimeOnOrderReplaceAndCancel(String translator) throws Exception {
		// Every line sent has the same 60=20000101-00:00:00. Each output's 60 equals that line's
		// own 52, one second apart, so 60 is set on each message rather than carried over from the
		// order.
		List<Map<String, String>> out = orderReplaceCancel(translator);
		assertEquals("20261217-09:00:01", out.get(0).get("60"), "order");
		assertEquals("20261217-09:00:02", out.get(1).get("60"), "replace");
		assertEquals("20261217-09:00:03", out.get(2).get("60"), "cancel");
	}

	@ParameterizedTest
	@ValueSource(strings = { "Fix42Translator", "BroadCortTranslator" })
	void cxlTypeIsClearedOnTheCancelOnly(String translator) throws Exception {
		// Both the replace and the cancel arrive with 125=F; the output keeps it on the replace
		// and drops it from the cancel.
		List<Map<String, String>> out = orderReplaceCancel(translator);
		assertEquals("F", out.get(1).get("125"), "the replace keeps CxlType");
		assertFalse(out.get(2).containsKey("125"), "the cancel goes out without CxlType");
	}
}
