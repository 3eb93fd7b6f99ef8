package com.brirador.rules;

import static com.brirador.rules.Fix.fields;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.brirador.config.GenericTimeZoneConverterTranslator;
import com.brirador.message.Execution;
import com.brirador.server.TranslatorHost;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * GenericTimeZoneConverterTranslator: the time tags it converts, per destination (or ALL) and message
 * type, from the zones and formats of its TIMEZONE_CONVERT settings (or to the zone of the symbol's
 * exchange), and its failure mark TRANSLATION_FAILURE_TAG.
 */
class TimeZoneConverterTest {

	private static final String FULL = ",yyyyMMdd-HH:mm:ss,yyyyMMdd-HH:mm:ss)";
	/** Application properties the translator reads as it is created (its user, pwserver, has none: GLOBAL's are its). */
	private static final String[][] SETTINGS = {
			{ "TIMEZONE_CONVERT.TZBRK,D", "60;168(UTC-America/New_York" + FULL + "|5001(UTC-Asia/Singapore,HH:mm:ss,HH:mm:ss)" },
			{ "TIMEZONE_CONVERT.ALL,D", "60(UTC-Asia/Tokyo" + FULL }, { "TIMEZONE_CONVERT.ALL,G", "60(UTC-Asia/Tokyo" + FULL },
			{ "TIMEZONE_CONVERT.ALL,8", "60(UTC-EXCH" + FULL }, { "TIMEZONE_CONVERT.ALL,9", "60(UTC-EXCH" + FULL } };
	private static final String ORDER = "|50=T1|1=A|21=1|55=ESH7|54=1|38=5|40=2|44=5000|59=0|52=20261217-14:30:00|60=20261217-14:30:00";

	/** Creates the translator (or host) with SETTINGS added to GLOBAL's application properties, then puts them back. */
	static <T> T withSettings(Callable<T> create) throws Exception {
		return Fix.withSettings("GLOBAL", SETTINGS, create);
	}

	static TranslatorHost host() throws Exception {
		return withSettings(() -> new TranslatorHost("GenericTimeZoneConverterTranslator", "TZBRK",
				new PrintStream(OutputStream.nullOutputStream())));
	}

	@Test
	void orderConvertsItsDestinationsTagsOnlyAndATimeOnlyTagOnToday() throws Exception {
		Map<String, String> out = fields(host().process("35=D|11=TZ1" + ORDER + "|168=20261217-15:00:00|126=20261217-21:00:00|5001=14:30:00"));
		assertEquals("20261217-09:30:00", out.get("60"), "UTC to New York, the destination's own rule, not ALL's");
		assertEquals("20261217-10:00:00", out.get("168"));
		assertEquals("22:30:00", out.get("5001"), "time only, taken on today's date: UTC+8 (UTC+7:30 in 1970)");
		assertEquals("20261217-21:00:00", out.get("126"), "not configured");
		assertEquals("20261217-14:30:00", out.get("52"), "not configured");
	}

	@Test
	void replaceFallsBackToAllAndACancelWithNoRuleIsLeftAlone() throws Exception {
		TranslatorHost host = host();
		host.process("35=D|11=TZ2" + ORDER);
		assertEquals("20261217-23:32:00", fields(host.process("35=G|11=TZ2R|41=TZ2|37=B" + ORDER.replace("14:30", "14:32"))).get("60"));
		assertEquals("20261217-14:34:00", fields(host.process("35=F|11=TZ2C|41=TZ2R|37=B|55=ESH7|54=1|38=5|60=20261217-14:34:00")).get("60"));
	}

	@Test
	void executionAndCancelRejectBackTakeTheZoneOfTheOrdersExchange() throws Exception {
		TranslatorHost host = host();
		host.process("35=D|11=TZ3" + ORDER);
		Map<String, String> fill = fields(host.process("35=8|49=TZBRK|11=TZ3|37=B|17=X|20=0|150=2|39=2|55=ESH7|54=1|38=5|32=5|31=5000|14=5"
				+ "|151=0|6=5000|60=20261217-14:33:00"));
		assertEquals("20261217-08:33:00", fill.get("60"), "CME: America/Chicago");
		Map<String, String> reject = fields(host.process("35=9|49=TZBRK|11=TZ3|41=TZ3|37=B|39=2|434=1|102=0|60=20261217-14:35:00"));
		assertEquals("20261217-08:35:00", reject.get("60"), "a reject has no symbol: the order's");
	}

	/** The failure branches keep the value and mark the message; the hook is called directly, since the mark is a host-internal tag the start does not print. */
	@ParameterizedTest(name = "55={0} 60={1}")
	@CsvSource({ "CLF7,20261217-14:33:00", "XYZ,20261217-14:33:00", "ESH7,14:33", "ESH7," })
	void failedConversionKeepsTheValueAndMarksTheMessage(String symbol, String time) throws Exception {
		GenericTimeZoneConverterTranslator translator = withSettings(GenericTimeZoneConverterTranslator::new);
		Execution exec = new Execution("35=8|11=TZ4|37=B|17=X|20=0|150=0|39=0|54=1|38=5|55=" + symbol + (time == null ? "" : "|60=" + time), "|");
		exec.setDestinationName("TZBRK");
		Execution out = (Execution) translator.setExecutionSpecificData(exec);
		assertEquals(time == null ? "" : time, out.TransactTime);
		assertEquals("Y", out.getUserDefinedField(GenericTimeZoneConverterTranslator.TRANSLATION_FAILURE_TAG));
		assertEquals("", exec.getUserDefinedField(GenericTimeZoneConverterTranslator.TRANSLATION_FAILURE_TAG), "the copy is marked");
	}
}
