/*
 * Sends market orders, a replace, a limit order and pegged orders through several translators, and
 * checks Price (44) and PegDifference (211) on each printed line.
 */
package com.brirador.rules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** The BNY translators round prices to four decimals and remove PegDifference with -1000. */
class BNYMarketOrderTest {

	@ParameterizedTest
	@ValueSource(strings = { "BNYTranslator", "NYFX_BNYTranslator", "AutexBNYTranslator" })
	void marketOrderAndReplaceGoOutWithoutPriceOrPegAndALimitPriceIsRounded(String translator) throws Exception {
		String id = "BNYM-" + translator;
		// All three lines go through one host, so the replace's 41 names the order sent just
		// before it; the L suffix gives the limit order its own ClOrdID.
		List<Map<String, String>> out = Fix.run(translator, "BNY",
				"35=D|50=T1|52=20261218-10:00:00|11=" + id + "|1=A|21=1|55=IBM|54=1|38=100|40=1|59=0",
				"35=G|50=T1|52=20261218-10:01:00|11=" + id + "R|41=" + id + "|1=A|21=1|55=IBM|54=1|38=200|40=1|59=0",
				"35=D|50=T1|52=20261218-10:02:00|11=" + id + "L|1=A|21=1|55=IBM|54=1|38=100|40=2|44=10.123456|59=0");
		// The first two outputs are the market order (40=1) and its replace. Neither line sent a
		// 44 or a 211, so this checks that none is added on the way out.
		for (Map<String, String> market : out.subList(0, 2)) {
			assertFalse(market.containsKey("44"), market.toString());
			assertFalse(market.containsKey("211"), market.toString());
		}
		// 10.123456 to four decimals: the digits after the fourth are 56, so 10.1234 rounds up to
		// 10.1235.
		assertEquals("10.1235", out.get(2).get("44"));
	}

	@Test
	void aRemovedPegIsNotSentAndARealNegativePegIs() throws Exception {
		// The line has no ClOrdID. Each run appends its own 11, so the two translators see
		// different IDs. 40=P makes it a pegged order.
		String order = "35=D|50=T1|52=20261218-10:00:00|1=A|21=1|55=IBM|54=1|38=100|40=P|59=0|211=-0.02";
		assertFalse(Fix.run("EzeCastleTranslator", "BROKER", order + "|11=EZP1").get(0).containsKey("211"));
		// The same 211=-0.02 goes out through AutexFix42Translator but not through
		// EzeCastleTranslator, so a negative offset alone does not cause the removal.
		assertEquals("-0.02", Fix.run("AutexFix42Translator", "BROKER", order + "|11=AXP1").get(0).get("211"));
	}
}
