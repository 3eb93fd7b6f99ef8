package com.brirador.rules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** The gravest faults that a review found in the translators, each on plain input through the start. */
class ReviewedFaultsTest {

	private static final String ORDER = "35=D|49=CLIENT|50=TRADER1|52=20261217-14:30:00|1=ACC1|21=1|38=100|40=2|44=15.25|59=0";

	/** Each of these read the security of an order's symbol without asking whether there was one. */
	@ParameterizedTest(name = "{0}")
	@CsvSource({ "BNYDMATranslator, BNYDMA, ZZZZ", "AutexDeutsche_US_NonUS_SecurityID_Translator, BROKER, ZZZZ",
			"ESPBaseTranslator, BROKER, ZZZZ", "JPMAM_ML_ALGO_Translator, BROKER, ZZZZ", "DBFuturesDMATranslator, BROKER, ZZH7" })
	void orderForASymbolNotInTheSecurityMasterGoesOut(String translator, String destination, String symbol) throws Exception {
		Map<String, String> out = Fix.run(translator, destination, ORDER + "|11=RF-" + translator + "|54=1|55=" + symbol).get(0);
		assertEquals(symbol, out.get("55"));
	}

	/** The year digit of ESH7 is the first year from this one on that ends in 7, not 2007. */
	@ParameterizedTest(name = "{0}")
	@CsvSource({ "CQS_CSFB_EQTranslator", "JPMF_UBS_FuturesTranslator" })
	void futuresMaturityIsInTheComingDecadeNotTheTwoThousands(String translator) throws Exception {
		int now = Calendar.getInstance().get(Calendar.YEAR), year = now - now % 10 + 7;
		Map<String, String> out = Fix.run(translator, "BROKER", ORDER + "|11=RF-FUT|54=1|55=ESH7|167=FUT").get(0);
		assertEquals((year < now ? year + 10 : year) + "03", out.get("200"));
	}

	@Test
	void plainOrderIsNoIOIReply() throws Exception {
		Map<String, String> out = Fix.run("CitiActionableIOITranslator", "BROKER", ORDER + "|11=RF-IOI|54=1|55=IBM").get(0);
		assertEquals("2", out.get("40"));
		assertEquals("0", out.get("59"));
		assertFalse(out.containsKey("18"), out.toString());
	}

	@Test
	void pegOffsetOfAPoundOrderGoesOutInPenceAndAnUnpeggedOrderGetsNone() throws Exception {
		List<Map<String, String>> out = Fix.run("BarclaysPenceTranslator", "BROKER", ORDER + "|11=RF-GBP1|54=1|55=VOD|65=L|15=GBP",
				"35=D|49=CLIENT|50=TRADER1|52=20261217-14:30:00|1=ACC1|21=1|38=100|40=P|211=-0.05|59=0|11=RF-GBP2|54=1|55=VOD|65=L|15=GBP");
		assertFalse(out.get(0).containsKey("211"), out.get(0).toString());
		assertEquals(-5, Double.parseDouble(out.get(1).get("211")), 1e-9);
	}

	@Test
	void stopPriceOfAPenceFillComesBackInPounds() throws Exception {
		Map<String, String> fill = Fix.run("InboundTempletonTranslator", "CLIENT",
				"35=D|49=CLIENT|56=PWHOST|50=TRADER1|52=20261217-14:30:00|11=RF-T1|1=ACC1|21=1|55=VOD|15=GBP|48=VOD.L|22=5|54=1|38=100|40=4|44=2.15|99=2.10|59=0",
				"35=8|49=PWHOST|56=CLIENT|52=20261217-14:33:00|11=RF-T1|37=PW1|17=E1|20=0|150=1|39=1|55=VOD|15=GBP|54=1|38=100|40=4|44=215|99=210|32=50|31=215|14=50|151=50|6=215")
				.get(1);
		assertEquals(2.1, Double.parseDouble(fill.get("99")), 1e-9);
	}

	/** A non-USD order whose RIC has no exchange goes out with its symbol as it came, so 5001 is never set. */
	@Test
	void fillOfAnOrderWithoutExchangeKeepsItsSymbol() throws Exception {
		Map<String, String> fill = Fix.run("FranklinTranslator", "CLIENT",
				"35=D|49=CLIENT|56=PWHOST|50=TRADER1|52=20261217-14:30:00|11=RF-F1|1=ACC1|21=1|55=SAP|48=SAPG.DE|22=5|15=EUR|54=1|38=100|40=2|44=150.25|59=0",
				"35=8|49=PWHOST|56=CLIENT|52=20261217-14:33:00|11=RF-F1|37=PW1|17=E1|20=0|150=1|39=1|55=SAP|15=EUR|54=1|38=100|40=2|44=151|32=50|31=151|14=50|151=50|6=151")
				.get(1);
		assertEquals("SAP", fill.get("55"));
	}

	@Test
	void fillOfASedolOrderForAnUnknownSymbolComesBack() throws Exception {
		Map<String, String> fill = Fix.run("ArtioInboundTranslator", "CLIENT",
				"35=D|49=CLIENT|56=PWHOST|50=TRADER1|52=20261217-14:30:00|11=RF-A1|1=ACC1|21=1|55=ZZZ|22=2|48=B000000|54=1|38=100|40=2|44=10|59=0",
				"35=8|49=PWHOST|56=CLIENT|52=20261217-14:33:00|11=RF-A1|37=B1|17=E1|20=0|150=2|39=2|55=ZZZ|54=1|38=100|40=2|44=10|32=100|31=10|14=100|151=0|6=10")
				.get(1);
		assertEquals("100", fill.get("32"));
	}
}
