package com.brirador.rules;

import static com.brirador.rules.Fix.fields;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.brirador.basketserver.ClientSideProcessor;
import com.brirador.config.ApplicationProperties;
import com.brirador.config.ConfigurableTranslator;
import com.brirador.message.Execution;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.server.TranslatorHost;
import com.brirador.utils.properties.ConfigUtilFactory;
import com.brirador.utils.properties.IConfigUtil;

/**
 * ConfigurableTranslator: the steps configured for a destination ("Configurable.DEST,MsgType" keys
 * of the application properties of "server"), run through the start. Destinations other than GSCO
 * get their translations in the object store for the test only.
 */
class ConfigurableTranslatorRulesTest {

	private static final IConfigUtil STORE = ConfigUtilFactory.getDefaultInstance();
	private Properties stock;

	/** Adds the keys (key, value, ...) to server's application properties. */
	private void configure(String... keyValues) throws Exception {
		stock = (Properties) STORE.loadObject("server", "APPLICATION", "APPLICATION");
		Properties changed = new Properties();
		changed.putAll(stock);
		for (int i = 0; i < keyValues.length; i += 2)
			changed.setProperty(keyValues[i], keyValues[i + 1]);
		STORE.saveObject("server", "APPLICATION", "APPLICATION", changed);
		ApplicationProperties.getInstance().clearCache();
	}

	@AfterEach
	void restore() throws Exception {
		if (stock == null)
			return;
		STORE.saveObject("server", "APPLICATION", "APPLICATION", stock);
		ApplicationProperties.getInstance().clearCache();
		new ConfigurableTranslator(); // the settings are static: read the stock ones again
	}

	private static TranslatorHost host(String destination) throws Exception {
		return new TranslatorHost("ConfigurableTranslator", destination, new PrintStream(System.err, true));
	}

	@Test
	void gscoStepsRunInTurnOnEachMessageType() throws Exception {
		TranslatorHost host = host("GSCO");
		Map<String, String> order = fields(host.process(
				"35=D|49=PWHOST|56=GSCO|50=TRB1|11=RBCF1|1=ACC1|21=1|55=IBM|54=1|38=100|40=2|44=150|59=0|100=N|58=note"));
		assertEquals("GS-ACC-1", order.get("1"));
		assertEquals("TRB1", order.get("5010"));
		assertEquals("NYSE", order.get("100"));
		assertFalse(order.containsKey("58"));
		assertEquals("dropped (null)", host.process("35=D|49=PWHOST|56=GSCO|50=TRB1|11=RBCF2|1=ACC1|21=1|55=TEST|54=1|38=100|40=1|59=0"));
		assertEquals("NSDQ", fields(host.process(
				"35=G|49=PWHOST|56=GSCO|11=RBCF1R|41=RBCF1|1=ACC1|21=1|55=IBM|54=1|38=200|40=2|44=150|59=0|100=O")).get("100"));
		String fill = "35=8|49=GSCO|56=PWHOST|11=RBCF1R|37=G1|17=RBE1|20=0|150=2|39=2|55=IBM|54=1|38=200|32=200|31=150|14=200|151=0|6=150|5010=X";
		Map<String, String> filled = fields(host.process(fill));
		assertEquals("filled at GSCO", filled.get("58"));
		assertFalse(filled.containsKey("5010"));
		Map<String, String> partial = fields(host.process(fill.replace("17=RBE1", "17=RBE2").replace("39=2", "39=1")));
		assertFalse(partial.containsKey("58"), "the condition 39=2 does not hold");
		assertFalse(partial.containsKey("5010"));
	}

	@Test
	void aDropEndsTheTranslationBeforeTheNextStep() throws Exception {
		configure("Configurable.RBDROP,D", "drop() if 55=RBX; set(58, kept)");
		TranslatorHost host = host("RBDROP");
		assertEquals("dropped (null)", host.process("35=D|49=PWHOST|56=RBDROP|11=RBD1|21=1|55=RBX|54=1|38=1|40=1|59=0"));
		assertEquals("kept", fields(host.process("35=D|49=PWHOST|56=RBDROP|11=RBD2|21=1|55=IBM|54=1|38=1|40=1|59=0")).get("58"));
	}

	@Test
	void messagesWithoutATranslationPassUnchanged() throws Exception {
		String cancel = "35=F|11=RBN1C|21=1|38=100|41=RBN1|49=PWHOST|54=1|55=IBM|56=GSCO";
		assertEquals(cancel, host("GSCO").process(cancel), "GSCO has no steps for F");
		String order = "35=D|1=ACC1|11=RBN2|21=1|38=100|40=2|44=10|49=PWHOST|54=1|55=IBM|56=BROKER|59=0|100=N";
		assertEquals(order, host("BROKER").process(order), "BROKER has no translation");
	}

	@Test
	void aBadStepDisablesEveryMessageTypeOfTheDestination() throws Exception {
		configure("Configurable.RBBAD,D", "set(Account, BAD-ACC)", "Configurable.RBBAD,G", "sett(Account, BAD-ACC)");
		assertEquals("ACC1", fields(host("RBBAD").process("35=D|49=PWHOST|56=RBBAD|11=RBB1|1=ACC1|21=1|55=IBM|54=1|38=1|40=1|59=0")).get("1"));
	}

	@Test
	void anOutboundOrdersExecutionGetsItsCriticalTagsBackBeforeItsSteps() throws Exception {
		configure("Configurable.RBCRIT,D", "set(Symbol, RBSYM); set(SenderSubID, RBS); set(TargetSubID, RBT)",
				"Configurable.RBCRIT,8", "set(58, restored) if 55=IBM");
		Map<String, String> sent = fields(host("RBCRIT").process(
				"35=D|49=PWHOST|56=RBCRIT|50=TRB9|57=DESK9|11=RBK1|21=1|55=IBM|54=1|38=1|40=1|59=0"));
		assertEquals("RBSYM", sent.get("55"));
		// Executions the host passes without their destination are found through their order.
		Execution exec = new Execution("35=8|49=RBCRIT|56=PWHOST|50=RBT|57=RBS|11=RBK1|37=K1|17=RBKE1|20=0|150=2|39=2|55=RBSYM|54=1|38=1|32=1|31=1|14=1|151=0|6=1", "|");
		Map<String, String> back = fields(new ConfigurableTranslator().setExecutionSpecificData(exec).toRawString().replace('\u0001', '|'));
		assertEquals("IBM", back.get("55"));
		assertEquals("TRB9", back.get("57"));
		assertEquals("DESK9", back.get("50"));
		assertEquals("restored", back.get("58"));
	}

	@Test
	void anInboundDestinationsExecutionGetsTheClientsSymbolBack() throws Exception {
		configure("Configurable.CLIENT1,D", "set(Symbol, RBINSYM)");
		assertEquals("RBINSYM", fields(host("CLIENT1").process(
				"35=D|49=CLIENT1|56=PWHOST|11=RBI1|21=1|55=IBM|54=1|38=1|40=1|59=0")).get("55"));
		Execution exec = new Execution("35=8|49=PWHOST|56=CLIENT1|11=RBI1|37=I1|17=RBIE1|20=0|150=0|39=0|55=RBINSYM|54=1|38=1|32=0|31=0|14=0|151=1|6=0", "|");
		exec.TicketID = TicketIDMapper.getInstance().getInboundOrderTicketID("RBI1");
		assertEquals("IBM", fields(new ConfigurableTranslator().setExecutionSpecificData(exec).toRawString().replace('\u0001', '|')).get("55"));
	}

	@Test
	void aSettingsChangeIsReadOnTheClearCacheMessage() throws Exception {
		TranslatorHost host = host("RBLIVE");
		String order = "35=D|49=PWHOST|56=RBLIVE|11=RBL%d|1=ACC1|21=1|55=IBM|54=1|38=1|40=1|59=0";
		configure("Configurable.RBLIVE,D", "set(Account, LIVE)");
		assertEquals("ACC1", fields(host.process(String.format(order, 1))).get("1"), "read at construction only");
		Map<String, String> message = new HashMap<>();
		message.put("source", "ApplicationProperties");
		message.put("target", "ApplicationProperties");
		message.put("value", "clearCache");
		ClientSideProcessor.getInstance().handleObject(message);
		assertEquals("LIVE", fields(host.process(String.format(order, 2))).get("1"));
	}
}
