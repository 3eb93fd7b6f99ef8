/*
 * Sends orders carrying tag 5000 through TagMapperTranslator for BROKER and reads the tags it
 * copies into. order() builds a new host for each call, while the first test keeps one host so
 * that the replace follows its order.
 */
package com.brirador.rules;

import static com.brirador.rules.Fix.fields;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.PrintStream;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.brirador.server.TranslatorHost;

/**
 * TagMapperTranslator with the node of TagMapperTranslatorConfigManager (stubs/data/config/tag-mapper.node):
 * tag 5000 is split on ";" into KEY=VALUE pieces, DESK's value copied to 5001 and STRAT's to 5002.
 */
class TagMapperTranslatorRulesTest {

	/**
	 * %d gives each test its own ClOrdID, RBTM1 to RBTM5; tag5000 brings its own leading "|".
	 */
	private static final String ORDER = "35=D|49=PWHOST|56=BROKER|11=RBTM%d|1=ACC1|21=1|55=IBM|54=1|38=100|40=1|59=0";

	private static Map<String, String> order(int id, String tag5000) throws Exception {
		TranslatorHost host = new TranslatorHost("TagMapperTranslator", "BROKER", new PrintStream(System.err, true));
		return fields(host.process(String.format(ORDER, id) + tag5000));
	}

	@Test
	void theTagIsSplitIntoItsMappedTagsOnOrdersAndReplaces() throws Exception {
		TranslatorHost host = new TranslatorHost("TagMapperTranslator", "BROKER", new PrintStream(System.err, true));
		Map<String, String> order = fields(host.process(String.format(ORDER, 1) + "|5000=DESK=EQ1;STRAT=VWAP"));
		assertEquals("EQ1", order.get("5001"));
		assertEquals("VWAP", order.get("5002"));
		Map<String, String> replace = fields(host.process(
				"35=G|49=PWHOST|56=BROKER|11=RBTM1R|41=RBTM1|1=ACC1|21=1|55=IBM|54=1|38=200|40=1|59=0|5000=STRAT=TWAP"));
		assertEquals("TWAP", replace.get("5002"));
	}

	@Test
	void aRepeatedKeyGetsItsValuesJoinedByComma() throws Exception {
		// The two DESK pieces give EQ1 and EQ2, joined as "EQ1,EQ2".
		assertEquals("EQ1,EQ2", order(2, "|5000=DESK=EQ1;DESK=EQ2").get("5001"));
	}

	@Test
	void aKeyWithoutAMappingIsNotCopied() throws Exception {
		Map<String, String> order = order(3, "|5000=RISK=HIGH;DESK=EQ1");
		assertEquals("EQ1", order.get("5001"));
		// ORDER's 11 fields and 5000 make 12, and 5001 makes 13; a copied RISK would make 14.
		assertEquals(13, order.size(), "the 12 fields and 5001: " + order);
	}

	@Test
	void aPieceWithoutValueIsSkippedAndTheRestCopied() throws Exception {
		Map<String, String> order = order(4, "|5000=DESK=;STRAT=VWAP");
		assertEquals("VWAP", order.get("5002"));
		// "DESK=" has an empty value, so 5001 is not set while STRAT still is.
		assertTrue(!order.containsKey("5001"), order.toString());
	}

	@Test
	void anOrderWithoutTheTagGoesUnchanged() throws Exception {
		// With an empty suffix, the output must equal ORDER parsed as it went in.
		assertEquals(fields(String.format(ORDER, 5)), order(5, ""));
	}
}
