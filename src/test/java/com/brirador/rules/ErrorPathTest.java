/*
 * Runs orders through three translators, each in a host whose log is thrown away, and checks one
 * error case per translator. In each case the order still goes out. The field the case affects is
 * either kept as sent, left off, or filled from another field.
 */
package com.brirador.rules;

import static com.brirador.rules.Fix.fields;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.brirador.server.TranslatorHost;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The error paths the translators rest on, each once, through a translator that meets it: an unknown symbol, a missing data file, a blank field. */
class ErrorPathTest {

	/**
	 * ORDER has no ClOrdID or symbol. Each test appends 11, 55 and the fields it needs, so every
	 * line sent has its own ClOrdID.
	 */
	private static final String ORDER = "35=D|50=TRADER1|52=20261217-09:00:00|1=ACC1|21=1|54=1|38=100|40=2|44=10|59=0";

	static TranslatorHost host(String translator, String destination) throws Exception {
		// Writing the host's log to OutputStream.nullOutputStream keeps these runs quiet, unlike
		// Fix.run, which prints to System.err.
		return new TranslatorHost(translator, destination, new PrintStream(OutputStream.nullOutputStream()));
	}

	@Test
	void symbolNotInTheSecurityMasterKeepsItsSecurityID() throws Exception {
		TranslatorHost host = host("FIX42SetSedolTranslator", "BROKER");
		// A known symbol: the ISIN in 48 with IDSource 22=4 goes out as the SEDOL with 22=2.
		Map<String, String> known = fields(host.process(ORDER + "|11=EP1|55=VOD|65=L|48=GB00BH4HKS39|22=4"));
		assertEquals("BH4HKS3", known.get("48"), "the SEDOL of VOD.L");
		assertEquals("2", known.get("22"));
		// XYZ is not found, so 48 and 22 go out exactly as they were sent.
		Map<String, String> unknown = fields(host.process(ORDER + "|11=EP2|55=XYZ|48=XYZ123|22=8"));
		assertEquals("XYZ123", unknown.get("48"));
		assertEquals("8", unknown.get("22"));
	}

	/** MSBXSTranslator reads conf/exchangeMapping.csv under the root dir as it is created; -204=2 marks a future. */
	@Test
	void missingDataFileLeavesItsMappingUndoneAndTheOrderGoesOut(@TempDir Path emptyRoot) throws Exception {
		String order = ORDER + "|11=EP3|55=ESH7|-204=2";
		assertEquals("XCME", fields(host("MSBXSTranslator", "BROKER").process(order)).get("207"), "CME from the file");
		// host.root only needs to change while the translator is created, so it points at the
		// empty temp dir for the constructor alone. The finally block restores the old value, or
		// clears the property if it was unset, so later hosts see the usual root.
		String root = System.getProperty("host.root");
		System.setProperty("host.root", emptyRoot.toString());
		TranslatorHost host;
		try {
			host = host("MSBXSTranslator", "BROKER");
		} finally {
			if (root == null)
				System.clearProperty("host.root");
			else
				System.setProperty("host.root", root);
		}
		// The host built without the file still sends the order. 207 is left off, but ESH7 still
		// gives maturity 202703 (H, year 7) and 167=FUT.
		Map<String, String> out = fields(host.process(order));
		assertFalse(out.containsKey("207"), out.toString());
		assertEquals("202703", out.get("200"));
		assertEquals("FUT", out.get("167"));
	}

	/** RbcCanadianTranslator42 takes a blank ExDestination (100) from the symbol's suffix. */
	@Test
	void blankExDestinationIsTakenFromTheSymbolsSuffix() throws Exception {
		TranslatorHost host = host("RbcCanadianTranslator42", "RBC");
		// 100 is missing, so it is taken from the 65 suffix TO, and 15 is set to CAD.
		Map<String, String> blank = fields(host.process(ORDER + "|11=EP4|55=RY|65=TO"));
		assertEquals("TO", blank.get("100"));
		assertEquals("CAD", blank.get("15"));
		// When the order gives 100=XX, that value is kept and no 15 is added.
		Map<String, String> given = fields(host.process(ORDER + "|11=EP5|55=RY|65=TO|100=XX"));
		assertEquals("XX", given.get("100"));
		assertFalse(given.containsKey("15"), given.toString());
	}
}
