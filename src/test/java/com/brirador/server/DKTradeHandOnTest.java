/*
 * Sends a client order and then DKs for it through a host running InboundDKTranslator. It checks
 * three things: where a DK is routed, that repeats of a DK leave a count on the kept order, and
 * what happens to a DK for an order the host never kept.
 */
package com.brirador.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.PrintStream;

import org.junit.jupiter.api.Test;

import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;

/** DKs from a client find its kept order through the ticket-ID mapper, as InboundDKTranslator reads it. */
class DKTradeHandOnTest {

	@Test
	void dksOfAKeptClientOrderGoToItsUserGroupAndAreCounted() throws Exception {
		// Log lines go to System.err with autoflush; the asserted results are the strings that
		// process returns.
		TranslatorHost host = new TranslatorHost("InboundDKTranslator", "CLIENT", new PrintStream(System.err, true));
		// The order has to come in first, with SenderSubID DESK1, or the DK below has no kept
		// order to find.
		host.process("inbound 35=D|49=CLIENT|50=DESK1|11=DKT1|55=IBM|54=1|38=100|40=2|44=150");
		String dk = "35=Q|49=CLIENT|11=DKT1|37=PW1|17=E1|55=IBM|54=1|38=100";
		// The DK's TargetSubID (57) is expected to be copied from the kept order's SenderSubID.
		assertEquals("DESK1", TranslatorHostTest.fields(host.process(dk)).get("57"));
		host.process(dk);
		// Maps the client ClOrdID DKT1 to the inbound ticket ID that keys the inbound ticket
		// store.
		String inbound = TicketIDMapper.getInstance().getInboundOrderTicketID("DKT1");
		// After the two DKs sent above, the order's user-defined field -1030 is expected to read
		// 2.
		assertEquals("2", ZConnection.getInboundTicketStore().get(inbound).getOrder().getUserDefinedField(-1030));
		// DKT9 was never sent, so there is no order to take a SenderSubID from.
		assertNull(TranslatorHostTest.fields(host.process(dk.replace("DKT1", "DKT9"))).get("57"));
	}
}
