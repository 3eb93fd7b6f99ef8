package com.brirador.rules;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** The Nezu_Thomson translators' exchange code matrix, `C:\Instinet Exchange Code Matrix.csv` in the working directory. */
class ExchangeCodeMatrixTest {

	/** IBM's EXCHANGE_CODE N and its EXCHANGE NYSE both map to NYS in the file. */
	@ParameterizedTest
	@ValueSource(strings = { "Nezu_Thomson_AsiaTranslator", "Nezu_Thomson_Instinet_AsiaTranslator" })
	void theOrderGoesOutWithTheExchangeFromTheFile(String translator) throws Exception {
		Map<String, String> order = Fix.run(translator, "BROKER",
				"35=D|50=T1|52=20261217-09:00:01|11=ECM-" + translator + "|1=A|21=1|55=IBM|54=1|38=100|40=2|44=150|59=0").get(0);
		assertEquals("NYS", order.get("207"));
		assertEquals("NYS", order.get("100"));
	}
}
