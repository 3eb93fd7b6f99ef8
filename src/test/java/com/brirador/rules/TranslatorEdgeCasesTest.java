package com.brirador.rules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.io.PrintStream;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.server.TranslatorHost;
import com.brirador.utils.properties.PropertyFile;

/**
 * Translators on input off their common path, each through the start: symbols the security master
 * lacks, fills and replaces whose order is not in the ticket store, pence prices, year digits of
 * futures symbols, a corrected fill, the replace of a replace, cancels, and the replace and cancel
 * of the earlier of two orders.
 */
class TranslatorEdgeCasesTest {

	private static final String ORDER = "35=D|49=CLIENT|50=TRADER1|52=20261217-14:30:00|1=ACC1|21=1|38=100|40=2|44=15.25|59=0";

	/** Each of these reads the security of an order's symbol; an order for a symbol without one still goes out with its symbol. */
	@ParameterizedTest(name = "{0}")
	@CsvSource({ "BNYDMATranslator, BNYDMA, ZZZZ", "AutexDeutsche_US_NonUS_SecurityID_Translator, BROKER, ZZZZ",
			"ESPBaseTranslator, BROKER, ZZZZ", "JPMAM_ML_ALGO_Translator, BROKER, ZZZZ", "DBFuturesDMATranslator, BROKER, ZZH7",
			"KnightAlgoTranslator, BROKER, ZZZZ", "LGIM_ML_ALGO_Translator, BROKER, ZZZZ", "MilleniumTranslator, MILLFUT, ZZZZ",
			"Nezu_Thomson_JPM2_AsiaTranslator, BROKER, ZZZZ", "RBCTranslator, BROKER, ZZZZ", "TMXTranslator, BROKER, ZZZZ",
			"Weeden_SMFTranslator, BROKER, ZZZZ", "AutexCS_AES_Algo42Translator, BROKER, ZZZZ",
			"CheuvreuxAlgoTranslatorV1, BROKER, ZZZZ", "GSAM_LEHM_SMFTranslator, BROKER, ZZZZ",
			"H_GSFuturesV2Translator, BROKER, ZZZZ", "DBFuturesDMATranslator, BROKER, ESZ" })
	void orderForASymbolNotInTheSecurityMasterGoesOut(String translator, String destination, String symbol) throws Exception {
		Map<String, String> out = Fix.run(translator, destination, ORDER + "|11=RF-" + translator + "|54=1|55=" + symbol).get(0);
		assertEquals(symbol, out.get("55"));
	}

	/** The year digit of ESH7 is the first year from this one on that ends in 7, not 2007. */
	@ParameterizedTest(name = "{0}")
	@CsvSource({ "CQS_CSFB_EQTranslator", "JPMF_UBS_FuturesTranslator", "TMPL_ML_FuturesTranslator" })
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

	/**
	 * 48 goes out with the IDSource that names it: a non-USD equity with its SEDOL and 2, not its CUSIP; an order in
	 * identifier mode (-7777=2) with its CUSIP and 1, not 4 (ISIN).
	 */
	@ParameterizedTest(name = "{0}")
	@CsvSource({ "LAM_GSAT_SMFTranslator, 55=RY|65=TO, 2, 2754383", "BNPTranslator, 55=IBM|-7777=2, 1, 459200101" })
	void securityIDGoesOutWithTheIDSourceThatNamesIt(String translator, String symbol, String idSource, String securityID)
			throws Exception {
		Map<String, String> out = Fix.run(translator, "BROKER", ORDER + "|11=RF-ID|54=1|" + symbol).get(0);
		assertEquals(idSource, out.get("22"));
		assertEquals(securityID, out.get("48"));
	}

	/** FEU3's digit is part of the product code, so it is not stripped as a year. */
	@Test
	void productCodeEndingInADigitIsSentWhole() throws Exception {
		Map<String, String> out = Fix.run("NewEdgeFuturesTranslator", "BROKER", ORDER + "|11=RF-FEU3|54=1|55=FEU3").get(0);
		assertEquals("FEU3", out.get("55"));
	}

	/** A one-letter equity symbol has no month code and year digit to read, so it is no future. */
	@Test
	void orderForAOneLetterSymbolGoesOut() throws Exception {
		Map<String, String> out = Fix.run("UllinkOutboundTranslator", "BROKER", ORDER + "|11=RF-ULL|54=1|55=F").get(0);
		assertEquals("F", out.get("55"));
	}

	/** A fill of 500 corrected to 300 puts 200 back in leaves; the cancel then goes out for the order's 500. */
	@Test
	void cancelAfterACorrectedFillCarriesTheOrderQuantity() throws Exception {
		Map<String, String> cancel = Fix.run("NYSETranslator", "BROKER", ORDER.replace("38=100", "38=500") + "|11=RF-N1|54=1|55=IBM",
				"35=8|49=BROKER|56=CLIENT|52=20261217-14:31:00|11=RF-N1|37=B1|17=E1|20=0|150=2|39=2|55=IBM|54=1|38=500|32=500|31=15|14=500|151=0|6=15",
				"35=8|49=BROKER|56=CLIENT|52=20261217-14:32:00|11=RF-N1|37=B1|17=E2|19=E1|20=2|150=2|39=1|55=IBM|54=1|38=500|32=300|31=15|14=300|151=200|6=15",
				"35=F|49=CLIENT|50=TRADER1|52=20261217-14:33:00|11=RF-N1C|41=RF-N1|37=B1|55=IBM|54=1|38=300").get(3);
		assertEquals("500", cancel.get("38"));
	}

	/** The side from 20000 stays on a replace of the order and on the replace of that replace. */
	@Test
	void replacesOfASwitchedOrderKeepTheSwitchedSide() throws Exception {
		List<Map<String, String>> out = Fix.run("RBCTSXCrossTranslator", "BROKER", ORDER + "|11=RF-X1|54=1|55=RY|65=TO|20000=8",
				"35=G|49=CLIENT|50=TRADER1|52=20261217-14:32:00|11=RF-X1R|41=RF-X1|1=ACC1|21=1|55=RY|65=TO|54=1|38=200|40=2|44=15.5|59=0",
				"35=G|49=CLIENT|50=TRADER1|52=20261217-14:33:00|11=RF-X1R2|41=RF-X1R|1=ACC1|21=1|55=RY|65=TO|54=1|38=300|40=2|44=15.5|59=0");
		assertEquals("8", out.get(2).get("54"));
	}

	/** Each of these reads the order of a fill's ticket; a fill whose order the (inbound) ticket store lacks still comes back. */
	@ParameterizedTest(name = "{0}")
	@CsvSource({ "NumericRegSHOTranslator, BROKER", "NomuraInboundCusipTranslator, CLIENT", "RUMSONREDITranslator, BROKER" })
	void fillOfAnOrderNotInTheTicketStoreComesBack(String translator, String destination) throws Exception {
		Map<String, String> fill = Fix.run(translator, destination,
				"35=8|49=BROKER|56=CLIENT|52=20261217-14:34:00|11=RF-NOTKT|37=B1|17=E1|20=0|150=2|39=2|55=IBM|54=1|38=100|32=100|31=150|14=100|151=0|6=150")
				.get(0);
		assertEquals("100", fill.get("32"));
	}

	/** An unsolicited replace whose original order is not in the ticket store still comes back. */
	@Test
	void unsolicitedReplaceOfAnUnknownOrderComesBack() throws Exception {
		Map<String, String> out = Fix.run("UnsolicitedFill_InfiniumTranslator", "BROKER",
				"35=8|49=BRKR|56=PWHOST|52=20261217-14:33:00|11=RF-UNK9|41=RF-UNK8|37=RF-OID9|17=E9|20=0|150=5|39=5|55=IBM|54=1|38=100|40=2|44=10|32=0|31=0|14=0|151=100|6=0")
				.get(0);
		assertEquals("RF-OID9", out.get("11"));
	}

	/** Each sends a cancel as it sends the order: the SecurityID (48) in 55, the symbol in 7000. */
	@ParameterizedTest(name = "{0}")
	@CsvSource({ "AXAInboundTranslator, INTL BUSINESS MACHINES, IBM", "CSAIInboundTranslator, ABC, X1" })
	void cancelGoesOutWithTheSecurityIDAsSymbolLikeItsOrder(String translator, String symbol, String securityID) throws Exception {
		Map<String, String> out = Fix.run(translator, "CLIENT",
				"35=F|49=CLIENT|50=TRADER1|52=20261217-14:32:00|11=RF-A1C|41=RF-A1|55=" + symbol + "|48=" + securityID + "|22=8|54=1|38=100").get(0);
		assertEquals(securityID, out.get("55"));
		assertEquals(symbol, out.get("7000"));
	}

	/** FIG_FuturesTranslator builds the account of a futures cancel from -11004 and -11003, as it does for the order. */
	@Test
	void futuresCancelGetsTheAccountOfItsOrder() throws Exception {
		Map<String, String> out = Fix.run("FIG_FuturesTranslator", "BROKER",
				"35=F|49=CLIENT|50=TRADER1|52=20261217-14:32:00|11=RF-FIG1C|41=RF-FIG1|1=ACC1|55=ESH7|54=1|38=8|-11004=X_FT_CMDT|-11003=ABC").get(0);
		assertEquals("FCF_ABC", out.get("1"));
	}

	/** TempletonCancelReplaceTranslator sends a cancel and a replace with the ExDestination (100) of their order. */
	@Test
	void cancelAndReplaceCarryTheExDestinationOfTheirOrder() throws Exception {
		List<Map<String, String>> out = Fix.run("TempletonCancelReplaceTranslator", "BROKER", ORDER + "|11=RF-TM1|54=1|55=IBM|100=XNYS",
				"35=G|49=CLIENT|50=TRADER1|52=20261217-14:31:00|11=RF-TM1R|41=RF-TM1|1=ACC1|21=1|55=IBM|54=1|38=200|40=2|44=15.25|59=0",
				"35=F|49=CLIENT|50=TRADER1|52=20261217-14:32:00|11=RF-TM1C|41=RF-TM1R|55=IBM|54=1|38=200");
		assertEquals("XNYS", out.get(1).get("100"));
		assertEquals("XNYS", out.get(2).get("100"));
	}

	/** CMETranslator sends in 9717 of a replace and a cancel the ClOrdID of their own order, not of the last order. */
	@Test
	void replaceAndCancelOfTheEarlierOfTwoOrdersCarryItsClOrdIDIn9717() throws Exception {
		List<Map<String, String>> out = Fix.run("CMETranslator", "BROKER", ORDER + "|11=RF-CME1|54=1|55=ESH7", ORDER + "|11=RF-CME2|54=2|55=CLF7",
				"35=G|49=CLIENT|50=TRADER1|52=20261217-14:31:00|11=RF-CME1R|41=RF-CME1|1=ACC1|21=1|55=ESH7|54=1|38=200|40=2|44=15.5|59=0",
				"35=F|49=CLIENT|50=TRADER1|52=20261217-14:32:00|11=RF-CME1C|41=RF-CME1R|55=ESH7|54=1|38=200");
		assertEquals("RF-CME1", out.get(2).get("9717"));
		assertEquals("RF-CME1", out.get(3).get("9717"));
	}

	/** With -202=2 the identifiers come from the security master; an order for a symbol without a security still goes out. */
	@Test
	void securityMasterOrderForAnUnknownSymbolGoesOut() throws Exception {
		Map<String, String> out = Fix.run("Autex_JEFFERIES_ALGO_Translator", "BROKER", ORDER + "|11=RF-JEF|54=1|55=ZZZZ|-202=2").get(0);
		assertEquals("ZZZZ", out.get("55"));
	}

	/** A short sale and its cancel for a symbol without a security still go out. */
	@Test
	void shortSaleAndItsCancelForAnUnknownSymbolGoOut() throws Exception {
		List<Map<String, String>> out = Fix.run("Citi_AsiaTranslator", "BROKER", ORDER + "|11=RF-CITI|54=5|55=ZZZZ",
				"35=F|49=CLIENT|50=TRADER1|52=20261217-14:32:00|11=RF-CITIC|41=RF-CITI|54=5|38=100|55=ZZZZ");
		assertEquals("ZZZZ", out.get(1).get("55"));
	}

	/** A cancel whose order is not in the ticket store still goes out. */
	@Test
	void cancelOfAnUnknownOrderGoesOut() throws Exception {
		Map<String, String> out = Fix.run("GSUS_SecurityID_Translator", "BROKER",
				"35=F|49=CLIENT|50=TRADER1|52=20261217-14:33:00|11=RF-GC1C|41=RF-GC1|55=IBM|54=1|38=100").get(0);
		assertEquals("RF-GC1", out.get("41"));
	}

	/** An order of a client's order without a currency still goes out with the client's symbol as 48, as its replace does. */
	@ParameterizedTest(name = "{0}")
	@CsvSource({ "GART_LehmanEuroTranslator", "GartmoreTranslator" })
	void orderOfAClientOrderWithoutCurrencyCarriesItsSecurityID(String translator) throws Exception {
		TranslatorHost host = new TranslatorHost(translator, "BROKER", new PrintStream(System.err, true));
		host.process("inbound 35=D|49=CLIENT|50=TRADER1|11=RF-GI1|1=ACC1|21=1|55=VOD|65=L|54=1|38=1000|40=2|44=2.15|59=0");
		assertEquals("VOD.L", Fix.fields(host.process(ORDER + "|11=RF-G1|54=1|55=VOD|65=L")).get("48"));
	}

	/** A limit order for more than 200 whose display quantity is 0 goes out with MaxShow 200. */
	@Test
	void limitOrderOverTwoHundredWithDisplayZeroShowsTwoHundred() throws Exception {
		Map<String, String> out = Fix.run("JD_LAVA_ARCA_Display210_tlator", "BROKER", ORDER.replace("38=100", "38=500") + "|11=RF-J1|54=1|55=IBM|111=0").get(0);
		assertEquals("200", out.get("210"));
	}

	/** The display quantity of a limit order is sent on as its MaxShow. */
	@Test
	void limitOrderWithADisplayQuantityShowsIt() throws Exception {
		Map<String, String> out = Fix.run("JD_LAVA_ARCA_Display210_tlator", "BROKER", ORDER.replace("38=100", "38=500") + "|11=RF-J2|54=1|55=IBM|111=300").get(0);
		assertEquals("300", out.get("210"));
	}

	/** A replace's price is rounded by the RIC's exchange as the order's is: IBM.N to 2 decimals. */
	@ParameterizedTest(name = "{0}")
	@CsvSource({ "DBSITranslator", "DBSIRICTranslator" })
	void replacePriceIsRoundedAsTheOrderPriceIs(String translator) throws Exception {
		List<Map<String, String>> out = Fix.run(translator, "BROKER", ORDER + "|11=RF-D1|54=1|55=IBM",
				"35=G|49=CLIENT|50=TRADER1|52=20261217-14:31:00|11=RF-D1R|41=RF-D1|1=ACC1|21=1|55=IBM|54=1|38=200|40=2|44=15.2567|59=0");
		assertEquals("15.26", out.get(1).get("44"));
	}

	/** A replace of an order with a deliver-to location takes the order's max floor and min quantity tags as 111 and 110. */
	@Test
	void replaceTakesTheDisplayAndMinQuantityOfItsOrder() throws Exception {
		List<Map<String, String>> out = Fix.run("GS_Algo_Futures_DMA_Translator", "BROKER", ORDER + "|11=RF-GS1|54=1|55=ESH7|145=FLOOR|8111=20|8110=10",
				"35=G|49=CLIENT|50=TRADER1|52=20261217-14:31:00|11=RF-GS1R|41=RF-GS1|1=ACC1|21=1|55=ESH7|54=1|38=200|40=2|44=15.25|59=0");
		assertEquals("20", out.get(1).get("111"));
		assertEquals("10", out.get(1).get("110"));
	}

	/** A start time of hours and minutes only, with or without a colon, goes out as HHMM, as one with seconds does. */
	@ParameterizedTest(name = "{0} {1}")
	@CsvSource({ "LA_ITGNET_WCHV_Translator, 09:30", "WachoviaAlgoTranslator, 09:30", "LA_ITGNET_WCHV_Translator, 0930", "WachoviaAlgoTranslator, 0930" })
	void startTimeInHoursAndMinutesGoesOutAsHHMM(String translator, String time) throws Exception {
		Map<String, String> out = Fix.run(translator, "BROKER", ORDER + "|11=RF-HHMM|54=1|55=IBM|8084=" + time).get(0);
		assertEquals("0930", out.get("8084"));
	}

	/** The futures fields of a known future go on the replace that goes out, not on the one the ticket keeps. */
	@Test
	void replaceOfAKnownFutureIsKeptAsItCame() throws Exception {
		Fix.run("PGAM_GS_Futures_Translator", "BROKER", ORDER + "|11=RF-PG1|54=1|55=ESH7",
				"35=G|49=CLIENT|50=TRADER1|52=20261217-14:32:00|11=RF-PG1R|41=RF-PG1|1=ACC1|21=1|55=ESH7|54=1|38=200|40=2|44=15.5|59=0");
		String ticketID = TicketIDMapper.getInstance().getOutboundOrderTicketID("RF-PG1");
		assertFalse(ZConnection.getTicketStore().get(ticketID).getLatestOrderReplace().toRawString().contains("167=FUT"));
	}

	/** A short sale for a symbol the security master lacks still asks for a locate, as its replace does. */
	@ParameterizedTest(name = "{0}")
	@CsvSource({ "TempletonUSNoExDestTranslator", "TempletonUKTranslator", "TempletonESPIntnlTranslator", "TempletonESPIntnl2Translator" })
	void shortSaleForASymbolNotInTheSecurityMasterNeedsALocate(String translator) throws Exception {
		Map<String, String> out = Fix.run(translator, "BROKER", ORDER + "|11=RF-LOC|54=5|55=ZZZZ").get(0);
		assertEquals("Y", out.get("114"));
	}

	/** A replace of an order whose AMRO ClOrdIDs were reset at midnight still goes out, without the original's in 7905. */
	@Test
	void replaceOfAnOrderSentBeforeTheDailyResetGoesOut() throws Exception {
		TranslatorHost host = new TranslatorHost("AMROTranslator", "BROKER", new PrintStream(System.err, true));
		host.process(ORDER + "|11=RF-AM1|54=1|55=IBM");
		new File(PropertyFile.getInstance().getRootDir(), "data/workspace/amro/outboundMap.properties")
				.setLastModified(System.currentTimeMillis() - 2 * 86400000L);
		host.process(ORDER + "|11=RF-AM2|54=1|55=IBM");
		Map<String, String> out = Fix.fields(host.process(
				"35=G|49=CLIENT|50=TRADER1|52=20261217-14:32:00|11=RF-AM1R|41=RF-AM1|1=ACC1|21=1|55=IBM|54=1|38=200|40=2|44=15.5|59=0"));
		assertFalse(out.containsKey("7905"), out.toString());
	}

	/** A single future and each leg of a roll go out with the six-letter CFI code FXXXXS. */
	@Test
	void singleFutureAndRollLegsCarryASixLetterCfiCode() throws Exception {
		List<Map<String, String>> out = Fix.run("GenericNomuraFuturesAndRollsTranslator", "BROKER", ORDER + "|11=RF-NF1|54=1|55=ESH7",
				ORDER + "|11=RF-NF2|54=1|55=ESH7M7");
		assertEquals("FXXXXS", out.get(0).get("461"));
		assertEquals("FXXXXS", out.get(1).get("608"));
	}

	/** The fill of an equity order has no maturity to take a month code and year digit from, and comes back with its symbol. */
	@Test
	void fillOfAnEquityOrderWithoutMaturityComesBack() throws Exception {
		Map<String, String> fill = Fix.run("UllinkOutboundTranslator", "BROKER", ORDER + "|11=RF-UL1|54=1|55=IBM",
				"35=8|49=BROKER|56=CLIENT|52=20261217-14:31:00|11=RF-UL1|37=B1|17=E1|20=0|150=2|39=2|55=IBM|54=1|38=100|32=100|31=15.25|14=100|151=0|6=15.25")
				.get(1);
		assertEquals("IBM", fill.get("55"));
	}
}
