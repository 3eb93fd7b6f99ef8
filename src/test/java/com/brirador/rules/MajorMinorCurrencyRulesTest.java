/*
 * Drives MajorMinorCurrencyTranslator through a TranslatorHost per destination and checks that
 * prices and currency (44, 99, 6, 31, 15) move between minor and major units by 100, as each
 * destination's preference asks, with fills converted back. The second half edits the stored node
 * through the config manager. It checks that a valid save reaches a host that is already running,
 * and that a save failing a validator throws and leaves the store unchanged. stock holds the node
 * as it was loaded before any edit, and restoreTheNode saves it back after each test, so later
 * tests see the node as it ships.
 */
package com.brirador.rules;

import static com.brirador.rules.Fix.fields;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import com.brirador.server.TranslatorHost;
import com.portware.configuration.Config;
import com.portware.configuration.ConfigManagerFactory;
import com.portware.configuration.ConfigPath;
import com.portware.configuration.IConfigManager;

/**
 * MajorMinorCurrencyTranslator with DestinationCurrencyPreferenceManager's node
 * (stubs/data/config/major-minor-currency.node: GSCO Major, MSCO Specific GBP, EUR) and the host's
 * currency pairs (GBP/GBp 100, ZAR/ZAc, ILS/ILa; tags 44, 99, 6, 31 converted).
 */
class MajorMinorCurrencyRulesTest {

	/**
	 * The node the translator reads; TABLE names its child that holds one row per destination.
	 */
	private static final ConfigPath NODE = new ConfigPath("/Major Minor Currency Outbound Translation", "Default");
	private static final String TABLE = "Major Minor Currency Outbound Translation Table";
	private final IConfigManager store = ConfigManagerFactory.getInstance().getConfigManager();
	/**
	 * Null unless a test loaded the node in order to change it; only then is it restored.
	 */
	private Config stock;

	/**
	 * ORDER takes destination (56), ClOrdID, price (44), stop price (99) and currency. FILL takes
	 * the sender (49), ClOrdID, an ExecID prefix with E appended, 31, 6 and currency.
	 */
	private static final String ORDER = "35=D|49=PWHOST|56=%s|11=%s|1=ACC1|21=1|55=VOD|65=L|54=1|38=1000|40=4|44=%s|99=%s|15=%s|59=0";
	private static final String FILL = "35=8|49=%s|56=PWHOST|11=%s|37=G1|17=%sE|20=0|150=2|39=2|55=VOD|65=L|54=1|38=1000|32=1000|31=%s|14=1000|151=0|6=%s|15=%s";

	private static TranslatorHost host(String destination) throws Exception {
		return new TranslatorHost("MajorMinorCurrencyTranslator", destination, new PrintStream(System.err, true));
	}

	@Test
	void aMajorDestinationGetsMinorPricesInMajorAndItsFillComesBackInMinor() throws Exception {
		// GSCO is Major: 250 GBp goes out as 2.5 GBP and 240 as 2.4, while quantity 38 stays 1000.
		TranslatorHost host = host("GSCO");
		Map<String, String> order = fields(host.process(String.format(ORDER, "GSCO", "RBMM1", "250", "240", "GBp")));
		assertEquals(2.5, Double.parseDouble(order.get("44")));
		assertEquals(2.4, Double.parseDouble(order.get("99")));
		assertEquals("1000", order.get("38"));
		assertEquals("GBP", order.get("15"));
		// The same host keeps the order, so the replace is converted too: 260 GBp becomes 2.6.
		Map<String, String> replace = fields(host.process(
				"35=G|49=PWHOST|56=GSCO|11=RBMM1R|41=RBMM1|1=ACC1|21=1|55=VOD|65=L|54=1|38=1000|40=2|44=260|15=GBp|59=0"));
		assertEquals(2.6, Double.parseDouble(replace.get("44")));
		assertEquals("GBP", replace.get("15"));
		// The fill names the replace's ClOrdID, and 2.55 GBP comes back as 255 GBp.
		Map<String, String> fill = fields(host.process(String.format(FILL, "GSCO", "RBMM1R", "RBMM1", "2.55", "2.55", "GBP")));
		assertEquals(255.0, Double.parseDouble(fill.get("31")));
		assertEquals(255.0, Double.parseDouble(fill.get("6")));
		assertEquals("GBp", fill.get("15"));
	}

	@Test
	void aSpecificDestinationGetsTheListedCurrency() throws Exception {
		Map<String, String> order = fields(host("MSCO").process(String.format(ORDER, "MSCO", "RBMM2", "250", "240", "GBp")));
		assertEquals(2.5, Double.parseDouble(order.get("44")));
		assertEquals("GBP", order.get("15"));
	}

	@ParameterizedTest(name = "{0} {1}")
	@CsvSource({ "BROKER, GBp, destination not configured", "GSCO, USD, no minor/major pair",
			"MSCO, ZAc, ZAR not listed" })
	void otherOrdersAndTheirFillsGoUnchanged(String destination, String currency, String why) throws Exception {
		// The rows cover a destination missing from the node, a currency with no minor/major pair,
		// and a pair whose major is not in MSCO's list.
		TranslatorHost host = host(destination);
		// Joining destination and currency gives each row its own ClOrdID.
		String id = "RBMU" + destination + currency;
		Map<String, String> order = fields(host.process(String.format(ORDER, destination, id, "250", "240", currency)));
		assertEquals(250.0, Double.parseDouble(order.get("44")), why);
		assertEquals(currency, order.get("15"), why);
		Map<String, String> fill = fields(host.process(String.format(FILL, destination, id, id, "250", "250", currency)));
		assertEquals(250.0, Double.parseDouble(fill.get("31")), why);
		assertEquals(currency, fill.get("15"), why);
	}

	// ---- the node: saving it runs its descriptor's validators, and the translator reads what was saved

	@AfterEach
	void restoreTheNode() throws Exception {
		// A refused save leaves the store as loaded, so saving stock back is harmless there.
		if (stock != null)
			store.saveConfig(Collections.singleton(stock));
	}

	/**
	 * Walks the rows of TABLE, whose value is itself a Config, and fails with an AssertionError
	 * rather than a NullPointerException when no row is MSCO.
	 */
	private Config msco(Config node) {
		for (Config row : ((Config) node.getChild(TABLE).getValue()).getChildren())
			if ("MSCO".equals(row.getChild("Destination").getStringValue()))
				return row;
		throw new AssertionError("no MSCO row");
	}

	/** The store's Config has no public setter; the host's editor sets a cell's value. */
	private static void set(Config cell, Object value) throws Exception {
		// getDeclaredMethod finds only methods declared on Config itself, and setAccessible lets
		// the call reach a non-public one.
		Method setValue = Config.class.getDeclaredMethod("setValue", Object.class);
		setValue.setAccessible(true);
		setValue.invoke(cell, value);
	}

	@Test
	void aGoodRowIsKeptAndAMinorDestinationGetsMajorPricesInMinor() throws Exception {
		TranslatorHost host = host("MSCO"); // running when the node is saved
		// stock keeps what restoreTheNode saves back; the edit is made on a second load.
		stock = store.loadConfig(NODE);
		Config node = store.loadConfig(NODE);
		set(msco(node).getChild("Currency Preference"), "Minor");
		store.saveConfig(Collections.singleton(node));
		assertEquals("Minor", msco(store.loadConfig(NODE)).getChild("Currency Preference").getStringValue());
		// Minor turns 2.5 GBP into 250 GBp and 2.4 into 240.
		Map<String, String> order = fields(host.process(String.format(ORDER, "MSCO", "RBMM3", "2.5", "2.4", "GBP")));
		assertEquals(250.0, Double.parseDouble(order.get("44")));
		assertEquals(240.0, Double.parseDouble(order.get("99")));
		assertEquals("GBp", order.get("15"));
		// 255 GBp comes back as 2.55 GBP.
		Map<String, String> fill = fields(host.process(String.format(FILL, "MSCO", "RBMM3", "RBMM3", "255", "255", "GBp")));
		assertEquals(2.55, Double.parseDouble(fill.get("31")));
		assertEquals("GBP", fill.get("15"));
	}

	@Test
	void aBadRowOrTagIsRefusedWithTheValidatorsMessage() throws Exception {
		// Loaded before any edit, so the restore has it even though both saves are refused.
		stock = store.loadConfig(NODE);
		Config node = store.loadConfig(NODE);
		// Giving MSCO's row destination GSCO and preference Major repeats a row the node already
		// has for GSCO.
		Config row = msco(node);
		set(row.getChild("Destination"), "GSCO");
		set(row.getChild("Currency Preference"), "Major");
		// Only the end of the message is compared.
		Exception refused = assertThrows(Exception.class, () -> store.saveConfig(Collections.singleton(node)));
		assertTrue(refused.getMessage().endsWith("Currency pair already exist for major currency GSCO and minor currency Major."),
				refused.getMessage());
		// A fresh load, so this save carries only the bad tag and not the refused row.
		Config tags = store.loadConfig(NODE);
		@SuppressWarnings("unchecked")
		List<String> fixTags = (List<String>) tags.getChild("Fix Tag").getValue();
		// "4x" is not a number, and the validator lists it.
		fixTags.add("4x");
		refused = assertThrows(Exception.class, () -> store.saveConfig(Collections.singleton(tags)));
		assertTrue(refused.getMessage().endsWith("The following tags are invalid: [4x]"), refused.getMessage());
		// Neither reached the store nor the translator: MSCO is still Specific.
		assertEquals("Specific", msco(store.loadConfig(NODE)).getChild("Currency Preference").getStringValue());
		// A new host still sends GBP for GBp, so the Specific row is still in force.
		assertEquals("GBP", fields(host("MSCO").process(String.format(ORDER, "MSCO", "RBMM4", "250", "240", "GBp"))).get("15"));
	}
}
