/*
 * Runs GenericInboundTranslator for the client CLIENT through a TranslatorHost, one FIX line at a
 * time, and parses the translated line with Fix.fields. process sends the host's System.out into
 * sent while it runs, so the tests can find a reject the host prints as a "sent: " line. A test
 * that expects a new security to be created records its symbol in added, and removeAddedSecurity
 * deletes it after each test. Tests that send an order and then its replace or fill keep one host,
 * because the fill turns back into the client's symbol only on the host that handled the order.
 */
package com.brirador.rules;

import static com.brirador.rules.Fix.fields;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import com.brirador.base.Security;
import com.brirador.server.TranslatorHost;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.properties.PropertyFile;

/**
 * GenericInboundTranslator from the client CLIENT (an inbound destination), with the lookups of
 * CustomLookUpTranslator (22=8: by symbol, 22=2: by SEDOL) and the security enrichment node Default
 * (stubs/data/config/security-enrichment.node: CURRENCY from 15, mandatory; EXCHANGE from 207 through
 * the Exchange Codes mapping, default XNYS; DISPLAYNAME from 107, default "New security"). Commas are
 * taken out of 58 and 107 (stubs/data/config/generic-inbound.node).
 */
class GenericInboundTranslatorRulesTest {

	/**
	 * Placeholders in order: ClOrdID (11), symbol (55), SecurityID (48), IDSource (22) and price
	 * (44); tests append further fields after a "|".
	 */
	private static final String ORDER = "35=D|49=CLIENT|56=PWHOST|11=%s|1=ACC1|21=1|55=%s|48=%s|22=%s|54=1|38=100|40=2|44=%s|59=0";
	/**
	 * JUnit makes a new instance for each test, so each test reads only its own output.
	 */
	private final ByteArrayOutputStream sent = new ByteArrayOutputStream();
	/**
	 * Stays null unless a test adds a security, and cleanup skips when it is null.
	 */
	private String added;

	/**
	 * Builds a new host on each call, so nothing from an earlier call's order carries over. A
	 * rejected order returns "dropped (null)".
	 */
	private String process(String line) throws Exception {
		TranslatorHost host = new TranslatorHost("GenericInboundTranslator", "CLIENT", new PrintStream(System.err, true));
		PrintStream out = System.out;
		// Autoflush is on, so each printed line is in sent before the assertions read it.
		System.setOut(new PrintStream(sent, true));
		try {
			return host.process(line);
		} finally {
			// Restoring in finally keeps a throw from process from leaving System.out redirected
			// for later tests.
			System.setOut(out);
		}
	}

	/** Takes a security the test added out of the security master again. */
	@AfterEach
	void removeAddedSecurity() throws Exception {
		if (added == null)
			return;
		SecurityMaster smf = SecurityMaster.getInstance();
		// The row is deleted before refresh is called, so the refresh reads a table without the
		// symbol.
		smf.queryDatabase("DELETE FROM " + PropertyFile.getInstance().getSmfTable() + " WHERE SYMBOL = '" + added + "'").close();
		smf.refresh(added, false);
	}

	@Test
	void anUnknownSymbolIsAddedWithTheFieldsTheNodeGives() throws Exception {
		// Set before process, so the cleanup runs even if an assertion fails after the security
		// was created.
		added = "RBGNEW1";
		Map<String, String> order = fields(process(String.format(ORDER, "RBG1", added, added, "8", "12.5")
				+ "|15=USD|207=O|107=Rb, One plc|58=first, order|-12001=Default"));
		assertEquals(added, order.get("55"));
		// Commas are removed: "Rb, One plc" becomes "Rb One plc".
		assertEquals("Rb One plc", order.get("107"));
		assertEquals("first order", order.get("58"));
		Security security = SecurityMaster.getInstance().getSecurity(added);
		assertEquals("USD", security.getCurrency());
		// 207=O goes through the Exchange Codes mapping.
		assertEquals("XNAS", security.getExchange());
		assertEquals("Rb One plc", security.getDisplayName());
	}

	@Test
	void anOptionalFieldWithoutValueGetsTheNodesDefault() throws Exception {
		added = "RBGNEW2";
		// -12001 names no node, yet the assertions expect Default's defaults: the exchange is
		// taken from 207, and 107 is absent.
		fields(process(String.format(ORDER, "RBG2", added, added, "8", "12.5") + "|15=USD|207=Z|-12001=RbNoSuchNode"));
		Security security = SecurityMaster.getInstance().getSecurity(added);
		assertEquals("XNYS", security.getExchange(), "207=Z has no mapping");
		assertEquals("New security", security.getDisplayName());
	}

	@Test
	void aMissingMandatoryFieldRejectsTheOrder() throws Exception {
		// The order has no 15, so the mandatory CURRENCY is missing.
		assertEquals("dropped (null)", process(String.format(ORDER, "RBG3", "RBGNEW3", "RBGNEW3", "8", "9") + "|207=O|-12001=Default"));
		// substring(6) drops the "sent: " prefix.
		Map<String, String> reject = fields(sent.toString().lines().filter(l -> l.startsWith("sent: ")).findFirst().get().substring(6));
		// In FIX, OrdStatus 8 means Rejected.
		assertEquals("8", reject.get("39"));
		assertEquals("RBG3", reject.get("11"));
		assertEquals("Mandatory smf field 'CURRENCY' value not found for new symbol.", reject.get("58"));
		assertNull(SecurityMaster.getInstance().getSecurity("RBGNEW3"));
	}

	@Test
	void aKnownSymbolGoesOnAndTheSecurityMasterKeepsItsFields() throws Exception {
		// IBM is known, so the order's 15 and 107 do not overwrite the master, and no reject line
		// is printed.
		Map<String, String> order = fields(process(String.format(ORDER, "RBG4", "IBM", "IBM", "8", "150") + "|15=USD|107=Other"));
		assertEquals("IBM", order.get("55"));
		assertEquals("International Business Machines", SecurityMaster.getInstance().getSecurity("IBM").getDisplayName());
		assertTrue(sent.toString().lines().noneMatch(l -> l.startsWith("sent: ")), sent.toString());
	}

	@Test
	void aSedolFindsTheSymbolAndTheClientGetsItsOwnSymbolBack() throws Exception {
		TranslatorHost host = new TranslatorHost("GenericInboundTranslator", "CLIENT", new PrintStream(System.err, true));
		// 22=2 looks up by SEDOL, and 2005973 resolves to IBM.
		assertEquals("IBM", fields(host.process(String.format(ORDER, "RBG5", "RBIBM", "2005973", "2", "150") + "|15=USD")).get("55"));
		assertEquals("IBM", fields(host.process(
				"35=G|49=CLIENT|56=PWHOST|11=RBG5R|41=RBG5|1=ACC1|21=1|55=RBIBM|48=2005973|22=2|54=1|38=200|40=2|44=150|15=USD|59=0")).get("55"));
		assertEquals("RBIBM", fields(host.process(
				"35=8|49=PWHOST|56=CLIENT|11=RBG5R|37=G5|17=RBG5E|20=0|150=2|39=2|55=IBM|54=1|38=200|32=200|31=150|14=200|151=0|6=150|15=USD")).get("55"));
	}

	@Test
	void aMinorCurrencyOrderGoesOutInTheSecuritysCurrencyAndItsFillComesBack() throws Exception {
		TranslatorHost host = new TranslatorHost("GenericInboundTranslator", "CLIENT", new PrintStream(System.err, true));
		// 250 GBp becomes 2.5 GBP going out, and the fill's 2.5 GBP becomes 250 GBp coming back.
		Map<String, String> order = fields(host.process(String.format(ORDER, "RBG6", "VOD.L", "VOD.L", "8", "250") + "|15=GBp"));
		assertEquals(2.5, Double.parseDouble(order.get("44")));
		assertEquals("GBP", order.get("15"));
		Map<String, String> fill = fields(host.process(
				"35=8|49=PWHOST|56=CLIENT|11=RBG6|37=G6|17=RBG6E|20=0|150=2|39=2|55=VOD.L|54=1|38=100|32=100|31=2.5|14=100|151=0|6=2.5|15=GBP"));
		assertEquals(250.0, Double.parseDouble(fill.get("31")));
		assertEquals("GBp", fill.get("15"));
	}

	@ParameterizedTest(name = "{1}")
	@CsvSource(delimiter = ';', value = { "48=|22=8|15=USD; Empty SecurityID", "48=IBM|22=8|15=EUR; Currency doesn't match with Security Master" })
	void anOrderTheLookupCannotPlaceIsRejected(String fields, String reason) throws Exception {
		// Each row supplies 48, 22 and 15: an empty 48, or EUR against IBM's currency.
		String line = "35=D|49=CLIENT|56=PWHOST|11=RBG7|1=ACC1|21=1|55=IBM|54=1|38=100|40=2|44=150|59=0|" + fields;
		assertEquals("dropped (null)", process(line));
		assertTrue(sent.toString().contains("|58=" + reason + "|"), sent.toString());
	}
}
