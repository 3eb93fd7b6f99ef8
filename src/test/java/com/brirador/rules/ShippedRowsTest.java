package com.brirador.rules;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** Translators that work with the rows the stand-in's data ships with, as a new user runs them. */
class ShippedRowsTest {

	/** VOD.L's basket columns PBNAME, SECURITYID and IDSOURCE (basket-symbols.csv), on a short sale to BNYDMA. */
	@Test
	void numericShortSalesTakeTheBasketColumns() throws Exception {
		String sale = "35=D|50=T1|52=20261217-12:00:00|11=NSS1|1=ACC1|21=1|55=VOD|65=L|54=5|38=1000|40=2|44=2.5|59=0";
		assertEquals("MSPB", Fix.run("Numeric_ShortSellTranslator", "BNYDMA", sale).get(0).get("5700"), "PBNAME over LOCATE_BROKER");
		Map<String, String> global = Fix.run("Numeric_Global_ShortSellTranslator", "BNYDMA", sale).get(0);
		assertEquals("BH4HKS3", global.get("48"));
		assertEquals("2", global.get("22"));
		assertEquals("N", global.get("114"), "no CUSIP: no locate");
	}

	/** ESH7's BROKER4 and BROKER6 (securitymaster.csv) in the form root, month letter, year digit. */
	@ParameterizedTest
	@CsvSource({ "CampFIMATSMFTranslator, ES, 202703", "CampToLehmanFuturesSMFTranslator, ES, 202703",
			"CampJPMSMFTranslator, ESH7,", "CampVAT_JPMSMFTranslator, ESH7," })
	void futuresOrdersTakeTheBrokerSymbolsMaturity(String translator, String symbol, String maturity) throws Exception {
		Map<String, String> order = Fix.run(translator, "BROKER",
				"35=D|50=T1|52=20261217-14:30:00|11=FBS-" + translator + "|1=ACC1|21=1|55=ESH7|54=1|38=5|40=2|44=5000.25|59=0").get(0);
		assertEquals(symbol, order.get("55"));
		assertEquals(maturity, order.get("200"));
	}
}
