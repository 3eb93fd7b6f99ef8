package com.brirador.rules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import com.brirador.basketserver.ClientSideProcessor;
import com.brirador.config.ApplicationProperties;
import com.brirador.utils.properties.ConfigUtilFactory;
import com.brirador.utils.properties.IConfigUtil;

/**
 * ApplicationProperties' effective data (a user's application properties over GLOBAL's), as
 * BNYDMATranslator reads it: a short sale's 5700 is LOCATE_BROKER of its destination in the
 * effective data of "server". The stock store has LOCATE_BROKER,BNYDMA=BNYS for server and
 * LOCATE_BROKER,BNYDMA=BNYM and LOCATE_BROKER,BNY=BNYM for GLOBAL.
 */
class ApplicationPropertiesTest {

	private static final String[] USERS = { "server", "GLOBAL" };
	private final IConfigUtil store = ConfigUtilFactory.getDefaultInstance();
	private final Map<String, Object> saved = new HashMap<>();

	@BeforeEach
	void keepTheStore() throws Exception {
		for (String user : USERS)
			saved.put(user, store.loadObject(user, "APPLICATION", "APPLICATION"));
		ApplicationProperties.getInstance().clearCache();
	}

	@AfterEach
	void restoreTheStore() throws Exception {
		for (String user : USERS)
			store.saveObject(user, "APPLICATION", "APPLICATION", saved.get(user));
		// Every listener (this cache, translators that keep settings) reloads the restored data.
		clearCacheMessage();
	}

	private static void clearCacheMessage() {
		Map<String, String> message = new HashMap<>();
		message.put("source", "ApplicationProperties");
		message.put("target", "ApplicationProperties");
		message.put("value", "clearCache");
		ClientSideProcessor.getInstance().handleObject(message);
	}

	/** all: the stock object; noLocate: the stock object less its LOCATE_BROKER keys; none: no object. */
	private void put(String user, String what) throws Exception {
		Properties stock = (Properties) saved.get(user);
		if (what.equals("none"))
			store.deleteObject(user, "APPLICATION", "APPLICATION");
		else if (what.equals("noLocate")) {
			Properties less = new Properties();
			for (String key : stock.stringPropertyNames())
				if (!key.startsWith("LOCATE_BROKER,"))
					less.setProperty(key, stock.getProperty(key));
			store.saveObject(user, "APPLICATION", "APPLICATION", less);
		}
	}

	/** The 5700 of a short sale to the destination, through a BNYDMATranslator created now. */
	private static String locateBroker(String destination) throws Exception {
		return Fix.run("BNYDMATranslator", destination, "35=D|50=T1|52=20261217-12:00:00|11=APB-" + destination
				+ "|1=A|21=1|55=VOD|65=L|54=5|38=1000|40=2|44=2.5|59=0").get(0).get("5700");
	}

	@ParameterizedTest(name = "server {0}, GLOBAL {1} -> BNYDMA {2}, BNY {3}")
	@CsvSource({
			"all,      all,      BNYS, BNYM", // both: server's key over GLOBAL's; GLOBAL's where server has none
			"noLocate, all,      BNYM, BNYM", // both have data, only GLOBAL has the application
			"all,      noLocate, BNYS,", // both have data, only server has the application
			"all,      none,     BNYS,", // only server has data
			"none,     all,      BNYM, BNYM", // only GLOBAL has data
			"none,     none,     ,", // neither: no locate broker, the short sale still goes out
	})
	void userOverGlobal(String server, String global, String bnydma, String bny) throws Exception {
		put("server", server);
		put("GLOBAL", global);
		ApplicationProperties.getInstance().clearCache();
		assertEquals(bnydma, locateBroker("BNYDMA"), "BNYDMA");
		assertEquals(bny, locateBroker("BNY"), "BNY");
	}

	@Test
	void neitherUserNorGlobalGivesNull() throws Exception {
		put("server", "none");
		put("GLOBAL", "none");
		ApplicationProperties.getInstance().clearCache();
		assertNull(ApplicationProperties.getInstance().getEffectiveData("server"));
	}

	@Test
	void clearCacheMessageReloadsTheStore() throws Exception {
		assertEquals("BNYS", locateBroker("BNYDMA"));
		Properties changed = new Properties();
		changed.putAll((Properties) saved.get("server"));
		changed.setProperty("LOCATE_BROKER,BNYDMA", "APNEW");
		store.saveObject("server", "APPLICATION", "APPLICATION", changed);
		assertEquals("BNYS", locateBroker("BNYDMA"), "cached until the host says clearCache");
		clearCacheMessage();
		assertEquals("APNEW", locateBroker("BNYDMA"));
	}
}
