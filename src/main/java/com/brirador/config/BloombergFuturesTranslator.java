/*
 * Prepares futures orders, replaces and cancels for a Bloomberg route and patches the routing of
 * the replies. Each outbound message gets SecurityType "FUT", user-defined field 9506 filled from
 * the basket's UDF1 value for the ticket's symbol, and SenderSubID "589634" on the copy it
 * returns. Cancels also carry the original order's ExDestination in field 100. Executions and
 * cancel rejects are re-keyed to the outbound ticket ID and given the original order's SenderSubID
 * as TargetSubID.
 */
package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.Ticket;
import com.brirador.base.Wave;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

public class BloombergFuturesTranslator extends AbstractTranslator {
	/**
	 * Tag number of the user-defined field that carries the capitalized UDF1 value.
	 */
	private static int PRODUCT_TYPE = 9506;
	private static final String SENDERSUB = "589634";
	private static final String className = "BloombergFuturesTranslator";

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		ord.setUserDefinedField(PRODUCT_TYPE, getUDF1FromTicketID(ord.TicketID));
		ord.SecurityType = "FUT";
		ord.OpenClose = "O";

		// The UDF, SecurityType and OpenClose are set on the caller's object, while SenderSubID is
		// set only on the returned copy.
		ord = (OrderReplace) ord.copy();
		ord.SenderSubID = SENDERSUB;
		return ord;
	}

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		ord.setUserDefinedField(PRODUCT_TYPE, getUDF1FromTicketID(ord.TicketID));
		ord.SecurityType = "FUT";
		ord.OpenClose = "O";

		ord = (ZOrder) ord.copy();
		ord.SenderSubID = SENDERSUB;

		return ord;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		ord.setUserDefinedField(PRODUCT_TYPE, getUDF1FromTicketID(ord.TicketID));
		ord.SecurityType = "FUT";

		Ticket t = (Ticket) ZConnection.getTicketStore().get(ord.TicketID);
		if (t == null) {
			Log.info("", "setOrderCancelSpecificData", "orig ticket is null for TicketID " + ord.TicketID);
		} else {
			ZOrder originalOrder = (ZOrder) t.getOrder();
			// Field 100 is written only when the stored original order has a non-empty
			// ExDestination; a missing ticket is only logged.
			if (originalOrder != null && originalOrder.ExDestination != null && originalOrder.ExDestination.length() > 0) {
				ord.setUserDefinedField(100, originalOrder.ExDestination);
			}
		}

		ord = (OrderCancel) ord.copy();
		ord.SenderSubID = SENDERSUB;

		return ord;
	}

	/**
	 * Walks from the ticket to its parent Wave, then to that wave's parent Basket, and reads UDF1
	 * from the basket's entry for the ticket's symbol. Returns "" when the ID is null or empty,
	 * the ticket is not in the store, or the basket has no entry for the symbol.
	 */
	private String getUDF1FromTicketID(String id) {
		String s = "";
		if (id != null && id.length() > 0) {
			Ticket t = (Ticket) ZConnection.getTicketStore().get(id);
			Wave w;
			Basket b;
			BasketSymbolStatus bss = null;
			if (t != null) {
				w = (Wave) t.getParent();
				b = (Basket) w.getParent();
				bss = b.getSymbol(t.getSymbol());
				if (bss != null) {
					s = capitalize(bss.getUDF("UDF1"));
				}
			}
		}
		return s;
	}

	private String capitalize(String s) {
		String returnString = "";
		StringBuffer sB;
		if (s != null && s.length() > 0) {
			// Lowercases the whole string, then uppercases the first character, so "eMINI" becomes
			// "Emini".
			sB = new StringBuffer(s.toLowerCase());
			sB.replace(0, 1, s.substring(0, 1).toUpperCase());
			returnString = sB.toString();
		}

		return returnString;
	}

	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
		Ticket t = (Ticket) ZConnection.getTicketStore().get(exec.TicketID);

		if (t == null) {
			Log.error(className, "setExecutionSpecificData", "orig ticket is null TicketID " + exec.TicketID);
			return exec;
		}

		ZOrder o = (ZOrder) t.getOrder();
		// Echoes the SenderSubID stored on the original order back as the reply's TargetSubID.
		exec.TargetSubID = o.SenderSubID;

		return exec;
	}

	public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception {
		cancelReject.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(cancelReject.getIncomingTicketIdMapKey());
		Ticket t = (Ticket) ZConnection.getTicketStore().get(cancelReject.TicketID);

		if (t == null) {
			Log.error(className, "setCancelRejectSpecificData", "orig ticket is null TicketID " + cancelReject.TicketID);
			return cancelReject;
		}

		ZOrder o = (ZOrder) t.getOrder();
		cancelReject.TargetSubID = o.SenderSubID;

		return cancelReject;
	}
}
