package com.brirador.rules;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** Fix44Translator maps a FIX 4.4 execution's ExecType (150) onto FIX 4.2's ExecTransType (20). */
class Fix44ExecTypeTest {

	@ParameterizedTest(name = "150={0} 151={1} -> 20={2} 150={3} 39={4}")
	@CsvSource({
			// received 150, LeavesQty -> ExecTransType, ExecType, OrdStatus (received 39=1)
			"H, 250, 1, 1, 1", // trade cancel, with leaves: partial
			"H,   0, 1, 2, 1", // trade cancel, none left: fill
			"G, 250, 2, 1, 1", // trade correct
			"G,   0, 2, 2, 1",
			"I, 250, 3, 1, 1", // order status
			"I,   0, 3, 2, 1",
			"F, 250, 0, 1, 1", // trade
			"F,   0, 0, 2, 1",
			"5,   0, 0, 5, 5", // replaced: OrdStatus forced to 5, ExecType kept despite no leaves
			"4,   0, 0, 4, 1", // any other type: 20=0, the rest unchanged
	})
	void execTypeTable(String execType, String leaves, String transType, String newExecType, String ordStatus)
			throws Exception {
		// A FIX 4.4 execution carries no 20 of its own.
		Map<String, String> exec = Fix.run("Fix44Translator", "BROKER", "35=8|52=20261217-10:00:00|11=F44-" + execType
				+ "-" + leaves + "|37=B44|17=E44|150=" + execType + "|39=1|55=IBM|54=1|38=300|32=50|31=4|14=50|151="
				+ leaves + "|6=4").get(0);
		assertEquals(transType, exec.get("20"), "ExecTransType");
		assertEquals(newExecType, exec.get("150"), "ExecType");
		assertEquals(ordStatus, exec.get("39"), "OrdStatus");
	}
}
