/*
 * Each test runs one translator through Fix.run with messages whose handling depends on the
 * shipped application properties, and checks the tags those settings change. Fix.run gives one
 * field map per message, in the order the messages were sent.
 */
package com.brirador.rules;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** Translators that rest on the application properties shipped in stubs/data/objects/, as they ship. */
class ShippedSettingsTest {

	/**
	 * Has no ClOrdID, symbol or price; each test appends 11, 55 and 44.
	 */
	private static final String ORDER = "35=D|50=TRADER1|52=20261217-14:30:00|1=ACC1|21=1|54=1|38=5|40=2|59=0";

	/** EXCHANGE_MAPPING,CME=XCME and Multiplier.FUTS,ES=100 of server. */
	@Test
	void futuresToFutsGoOutWithTheMicAndScaledPriceAndTheirFillsComeBackDivided() throws Exception {
		// An outright, a roll and a fill of the outright: 50.25 × 100 = 5025, the roll's 1.25 ×
		// 100 = 125, and the fill's 5025 / 100 = 50.25.
		List<Map<String, String>> out = Fix.run("GenericFuturesAndRollsTranslator", "FUTS", ORDER + "|11=SS1|55=ESH7|44=50.25",
				ORDER + "|11=SS2|55=ESH7M7|44=1.25",
				"35=8|49=FUTS|52=20261217-14:31:00|11=SS1|37=B1|17=X1|20=0|150=F|39=2|55=ESH7|54=1|38=5|32=5|31=5025|14=5|151=0|6=5025");
		assertEquals("XCME", out.get(0).get("207"));
		assertEquals(5025, Double.parseDouble(out.get(0).get("44")), 1e-9);
		assertEquals("XCME", out.get(1).get("207"), "the roll's own exchange");
		assertEquals(125, Double.parseDouble(out.get(1).get("44")), 1e-9, "the roll, by its root ES");
		assertEquals(50.25, Double.parseDouble(out.get(2).get("31")), 1e-9);
	}

	/** NewDptrValidator.BEAR,TRADER1=DPTR01 of GLOBAL. */
	@Test
	void senderSubIDToBearIsMapped() throws Exception {
		assertEquals("DPTR01", Fix.run("BearBNSDPTRRICTranslator", "BEAR", ORDER + "|11=SS3|55=IBM|44=150.25").get(0).get("50"));
	}

	/** QUOTE_FEED1UUID,TRADER1=BT-TRADER1 of server. */
	@Test
	void bTradeOrderGetsOnBehalfOfSubIDBySenderSubID() throws Exception {
		assertEquals("BT-TRADER1", Fix.run("BTradeAlgoTranslator", "BTRADE", ORDER + "|11=SS4|55=IBM|44=150.25").get(0).get("116"));
	}

	/** IGNORE_INVALID_LASTSHARES,NOLAST=true of server. */
	@Test
	void doneForDayFromNoLastComesBackWithoutLastSharesAndPx() throws Exception {
		// A done-for-day (150=3) reporting 32=2 at 150.25 comes back with both 32 and 31 as 0.
		Map<String, String> done = Fix.run("GenericFix42Translator", "NOLAST", ORDER + "|11=SS5|55=IBM|44=150.25",
				"35=8|49=NOLAST|52=20261217-16:00:00|11=SS5|37=B1|17=X1|20=0|150=3|39=3|55=IBM|54=1|38=5|32=2|31=150.25|14=2|151=0|6=150.25").get(1);
		assertEquals(0, Double.parseDouble(done.get("32")), 1e-9);
		assertEquals(0, Double.parseDouble(done.get("31")), 1e-9);
	}
}
