/*
 * Builds hosts whose translator is created inside Fix.withSettings, so the SETTINGS keys sit in
 * server's application properties only while it is constructed. Orders, replaces, cancels,
 * executions and rejects then run through those hosts. Outright, yellow-key, roll and
 * calendar-spread symbols are checked for their future fields, the price scaled by a multiplier,
 * and the leg group of multileg orders. Answers are checked for the client's symbol, the
 * SenderSubID in 57 and the price divided back. Each test uses its own ClOrdIDs, and an order and
 * its answer always go through the same host.
 */
package com.brirador.rules;

import static com.brirador.rules.Fix.fields;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brirador.server.TranslatorHost;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * The futures-and-rolls rules of GenericFuturesAndRollsTranslator, and the leg group that
 * GenericUBSFutureAndRollsTranslator builds on them, through the start.
 */
class FuturesRollsTest {

	/** Settings of "server", read as the translator is created: CME's MIC, ES's price multipliers, a sender location, inverse legs. */
	private static final String[][] SETTINGS = { { "EXCHANGE_MAPPING,CME", "XCME" }, { "Multiplier.FRBRK,ES", "100" },
			{ "Multiplier.FRBRK,ES|Index", "10" }, { "CME_SenderLocationID.FRBRK,TRADER1", "US,IL" }, { "INVERSE_SIDE,FRINV", "ES" } };
	/**
	 * ORDER lacks ClOrdID, symbol, side and price, which each test appends. Its 50=TRADER1 matches
	 * the CME_SenderLocationID key in SETTINGS.
	 */
	private static final String ORDER = "35=D|50=TRADER1|52=20261217-14:30:00|1=A|21=1|38=5|40=2|59=0";
	private static final String GENERIC = "GenericFuturesAndRollsTranslator", UBS = "GenericUBSFutureAndRollsTranslator";

	/** A host whose translator was created with SETTINGS added to "server"'s application properties, which are then put back. */
	static TranslatorHost host(String translator, String destination) throws Exception {
		// The properties are put back as soon as the constructor returns, so a host must be
		// created here for SETTINGS to apply.
		return Fix.withSettings("server", SETTINGS,
				() -> new TranslatorHost(translator, destination, new PrintStream(OutputStream.nullOutputStream())));
	}

	@Test
	void outrightGoesOutAsAFutureWithItsMaturityExchangeSenderLocationAndScaledPrice() throws Exception {
		// ESH7 has no yellow key, so the ES multiplier of 100 applies: 50.25 * 100 = 5025. 142
		// comes from the TRADER1 setting, and 207 and 100 come from the CME mapping.
		Map<String, String> out = fields(host(GENERIC, "FRBRK").process(ORDER + "|11=FRO1|55=ESH7|54=1|44=50.25"));
		assertEquals("ESH7", out.get("55"));
		assertEquals("FUT", out.get("167"));
		assertEquals("202703", out.get("200"));
		assertEquals("XCME", out.get("207"));
		assertEquals("XCME", out.get("100"));
		assertEquals("US,IL", out.get("142"));
		assertEquals("Y", out.get("1028"));
		assertEquals(5025, Double.parseDouble(out.get("44")), 1e-9);
	}

	@Test
	void yellowKeyIsCutForTheBrokerAndTheFillComesBackWithTheClientsSymbol() throws Exception {
		TranslatorHost host = host(GENERIC, "FRBRK");
		// With the yellow key ESH7 Index, the ES|Index multiplier of 10 applies: 5.5 * 10 = 55.
		// The symbol goes out without its suffix.
		Map<String, String> out = fields(host.process(ORDER + "|11=FRS1|55=ESH7 Index|54=1|44=5.5"));
		assertEquals("ESH7", out.get("55"));
		assertEquals("202703", out.get("200"));
		assertEquals(55, Double.parseDouble(out.get("44")), 1e-9, "multiplier of ES|Index");
		// The fill names ClOrdID FRS1 and goes through the same host, which links it to the order.
		// Its 31 and 6 of 55 divide by 10 to give 5.5.
		Map<String, String> fill = fields(host.process("35=8|49=FRBRK|52=20261217-14:31:00|11=FRS1|37=B1|17=X1|20=0|150=F|39=2"
				+ "|55=ESH7|54=1|38=5|32=5|31=55|14=5|151=0|6=55"));
		assertEquals("ESH7 Index", fill.get("55"));
		assertEquals("TRADER1", fill.get("57"));
		assertEquals(5.5, Double.parseDouble(fill.get("31")), 1e-9, "the multiplier divided out of the fill");
		assertEquals(5.5, Double.parseDouble(fill.get("6")), 1e-9);
	}

	/** The broker's ExecType (150) as FIX 4.2's ExecTransType (20) and ExecType; 442=2 is a leg's report. */
	@ParameterizedTest(name = "150={0} 39={1} 151={2} 442={3}")
	@CsvSource({ "F,1,3,,0,1,1", "F,2,0,,0,2,2", "H,4,0,,1,4,4", "G,2,0,,2,2,2", "I,1,3,,3,1,1", "5,0,5,,0,5,5", "F,1,3,2,3,1,1" })
	void executionTypesComeBackAsFix42(String execType, String ordStatus, String leaves, String legReport, String transType,
			String newExecType, String newOrdStatus) throws Exception {
		// Columns: the received 150, 39, 151 and 442, then the expected 20, 150 and 39. F with
		// 151=3 gives 150=1, and with 151=0 gives 150=2. With 442=2 the same F row gives 20=3
		// instead of 0. An empty 442 column arrives as null, so the tag is left off the line.
		TranslatorHost host = host(GENERIC, "FRBRK");
		// The id joins the row's values, so each row's order and execution pair has its own
		// ClOrdID. The order goes first so the execution can be matched to it.
		String id = "FRX" + execType + ordStatus + legReport;
		host.process(ORDER + "|11=" + id + "|55=ESH7|54=1|44=50");
		Map<String, String> exec = fields(host.process("35=8|49=FRBRK|52=20261217-14:31:00|11=" + id + "|37=B1|17=X1|150=" + execType
				+ "|39=" + ordStatus + "|55=ESH7|54=1|38=5|32=2|31=5000|14=2|151=" + leaves + "|6=5000" + (legReport == null ? "" : "|442=" + legReport)));
		assertEquals(transType, exec.get("20"));
		assertEquals(newExecType, exec.get("150"));
		assertEquals(newOrdStatus, exec.get("39"));
	}

	@Test
	void rollGoesOutAsAMultilegOrderWithTwoLegsOfItsRoot() throws Exception {
		TranslatorHost host = host(UBS, "FRBRK");
		String legs = "|167=MLEG|207=XCME|555=2|654=LEG-1|600=ES|608=FX|610=202703|624=1|623=1|654=LEG-2|600=ES|608=FX|610=202706|624=2|623=1";
		// ESH7M7 goes out as 35=AB with two ES legs, 202703 and 202706. LEG-1 takes the order's
		// side (624=1) and LEG-2 the other side (624=2).
		String order = host.process(ORDER + "|11=FRR1|55=ESH7M7|54=1|44=1.25");
		Map<String, String> out = fields(order);
		assertEquals("AB", out.get("35"));
		assertTrue(order.contains(legs), order);
		// No outright maturity (200) on the multileg order. The price is scaled by the ES
		// multiplier: 1.25 * 100 = 125.
		assertFalse(out.containsKey("200"), order);
		assertEquals(125, Double.parseDouble(out.get("44")), 1e-9, "multiplier of the first leg's root");
		// The replace names FRR1 and goes out as 35=AC. The cancel names the replace and stays
		// 35=F. Both carry the same leg group.
		String replace = host.process("35=G|50=TRADER1|52=20261217-14:32:00|11=FRR1R|41=FRR1|37=B1|1=A|21=1|55=ESH7M7|54=1|38=8|40=2|44=1.5|59=0");
		assertTrue(replace.startsWith("35=AC|") && replace.contains(legs), replace);
		String cancel = host.process("35=F|50=TRADER1|52=20261217-14:33:00|11=FRR1C|41=FRR1R|37=B1|55=ESH7M7|54=1|38=8");
		assertTrue(cancel.startsWith("35=F|") && cancel.contains(legs), cancel);
	}

	@Test
	void calendarSpreadLegsAreItsTwoOutrightsSwappedWhereTheDestinationWantsTheInverse() throws Exception {
		// A sell (54=2) of ESH7-NQM7. At FRBRK, LEG-1 is ES March with 624=2 and LEG-2 is NQ June
		// with 624=1. FRINV, named in INVERSE_SIDE for ES, gets NQ as LEG-1 and ES as LEG-2, with
		// the sides in the same order.
		String order = ORDER + "|55=ESH7-NQM7|54=2|44=3";
		assertTrue(host(UBS, "FRBRK").process(order + "|11=FRC1").endsWith("|654=LEG-1|600=ES|608=FX|610=202703|624=2|623=1"
				+ "|654=LEG-2|600=NQ|608=FX|610=202706|624=1|623=1"));
		assertTrue(host(UBS, "FRINV").process(order + "|11=FRC2").endsWith("|654=LEG-1|600=NQ|608=FX|610=202706|624=2|623=1"
				+ "|654=LEG-2|600=ES|608=FX|610=202703|624=1|623=1"));
	}

	@Test
	void cancelOfAnOutrightCarriesTheOrdersFutureFieldsAndItsRejectTheOrdersSymbol() throws Exception {
		TranslatorHost host = host(GENERIC, "FRBRK");
		// The order is sent first, so the cancel that names FRK1 can take 167, 200 and the cut
		// symbol ESH7 from it.
		host.process(ORDER + "|11=FRK1|55=ESH7 Index|54=1|44=5");
		Map<String, String> cancel = fields(host.process("35=F|50=TRADER1|52=20261217-14:33:00|11=FRK1C|41=FRK1|37=B1|55=ESH7 Index|54=1|38=5"));
		assertEquals("FUT", cancel.get("167"));
		assertEquals("202703", cancel.get("200"));
		assertEquals("ESH7", cancel.get("55"));
		// The cancel reject carries the order's ClOrdID FRK1. It comes back with the client's ESH7
		// Index and with the order's SenderSubID in 57.
		Map<String, String> reject = fields(host.process("35=9|49=FRBRK|52=20261217-14:34:00|11=FRK1|41=FRK1|37=B1|39=0|434=1|102=0"));
		assertEquals("ESH7 Index", reject.get("55"));
		assertEquals("TRADER1", reject.get("57"));
	}

	@Test
	void unknownSymbolGoesOutUnscaledWithoutMaturityOrExchange() throws Exception {
		TranslatorHost host = host(GENERIC, "FRBRK");
		// XYZ gets no maturity, exchange or multiplier here, so 44 stays 7 while 167=FUT is still
		// set.
		Map<String, String> out = fields(host.process(ORDER + "|11=FRU1|55=XYZ|54=1|44=7"));
		assertEquals("XYZ", out.get("55"));
		assertEquals("FUT", out.get("167"));
		assertFalse(out.containsKey("200") || out.containsKey("207"), out.toString());
		assertEquals(7, Double.parseDouble(out.get("44")), 1e-9);
		// FRNONE names no order sent through this host, so no 57 can be filled in and 150 stays F.
		Map<String, String> stray = fields(host.process("35=8|49=FRBRK|52=20261217-14:31:00|11=FRNONE|37=B9|17=X9|20=0|150=F|39=1"
				+ "|55=ESH7|54=1|38=5|32=2|31=5000|14=2|151=3|6=5000"));
		assertEquals("F", stray.get("150"), "an execution for no order sent comes back as it is");
		assertFalse(stray.containsKey("57"));
	}
}
