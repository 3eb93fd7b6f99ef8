package com.brirador.rules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.junit.jupiter.params.provider.ValueSource;

import com.brirador.config.AutexFix42Translator;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.TicketMessage;

/**
 * AutexFix42Translator's rules on the paths TranslatorHostTest's sample run leaves out: the other
 * sides, the cancel reject, and answers whose ticket is not found.
 */
class AutexFix42RulesTest {

	@ParameterizedTest(name = "54={0} -> 114={1}")
	@CsvSource({ "6, N", // sell short exempt: forced to N like 5
			"2, Y" }) // a plain sell keeps its LocateReqd
	void locateReqdIsForcedToNOnlyForShortSides(String side, String locateReqd) throws Exception {
		String id = "AXL-" + side;
		List<Map<String, String>> out = Fix.run("AutexFix42Translator", "BROKER",
				"35=D|50=T1|52=20261217-11:00:00|11=" + id + "|1=A|21=1|55=MSFT|54=" + side + "|38=100|40=1|59=0|114=Y",
				"35=G|50=T1|52=20261217-11:00:01|11=" + id + "R|41=" + id + "|1=A|21=1|55=MSFT|54=" + side
						+ "|38=200|40=1|59=0|114=Y");
		assertEquals(locateReqd, out.get(0).get("114"), "order");
		assertEquals(locateReqd, out.get(1).get("114"), "replace");
	}

	@Test
	void cancelRejectGoesBackToTheOrdersSenderSubID() throws Exception {
		List<Map<String, String>> out = Fix.run("AutexFix42Translator", "BROKER",
				"35=D|50=AXTRADER9|52=20261217-11:01:00|11=AXR1|1=A|21=1|55=IBM|54=1|38=100|40=2|44=1|59=0",
				"35=F|50=AXTRADER9|52=20261217-11:01:01|11=AXR1C|41=AXR1|37=BAXR1|55=IBM|54=1|38=100",
				"35=9|57=DESK|52=20261217-11:01:02|11=AXR1C|41=AXR1|37=BAXR1|39=0|434=1|102=1");
		assertEquals("AXTRADER9", out.get(2).get("57"));
	}

	/**
	 * No ticket for the answer's ClOrdID: TicketID is still replaced (by the mapper's null) and
	 * TargetSubID keeps its incoming value. TicketID is not on the printed line, so the hook is
	 * called directly.
	 */
	@ParameterizedTest
	@ValueSource(strings = { "8", "9" })
	void answerWithoutTicketKeepsItsTargetSubID(String msgType) throws Exception {
		String line = "35=" + msgType + "|57=DESK|52=20261217-11:02:00|11=AXNONE-" + msgType
				+ "|37=BX|17=EX|150=1|39=1|55=IBM|54=1|38=100|32=10|31=1|14=10|151=90|6=1";
		AutexFix42Translator translator = new AutexFix42Translator();
		TicketMessage msg = msgType.equals("8") ? new Execution(line, "|") : new CancelReject(line, "|");
		msg.TicketID = "T-STALE";
		TicketMessage out = msg instanceof Execution ? translator.setExecutionSpecificData((Execution) msg)
				: translator.setCancelRejectSpecificData((CancelReject) msg);
		assertNull(out.TicketID);
		assertEquals("DESK", out.TargetSubID);
	}
}
